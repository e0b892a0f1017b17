// Stand-in for the Bukkit API (not served by any reachable registry): tasks that plug-ins hand to the
// server's main thread. The server runs them after the chat line that queued them.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler
{
	private final List<Runnable> tasks = new ArrayList<Runnable>();

	public void runTask(JavaPlugin plugin, Runnable task)
	{
		tasks.add(task);
	}

	/**
	 * Runs the queued tasks on the calling thread, the server's main one.
	 */
	public void runPending()
	{
		while (!tasks.isEmpty())
		{
			tasks.remove(0).run();
		}
	}
}
