// Stand-in for the plug-in-statistics class and its stats server (not served by any registry, and
// there is no network here): it collects and sends nothing.
package me.minedor.autocorrect;

import java.io.IOException;

import org.bukkit.plugin.java.JavaPlugin;

public class Metrics
{
	public Metrics(JavaPlugin plugin) throws IOException
	{
	}

	public void start()
	{
	}
}
