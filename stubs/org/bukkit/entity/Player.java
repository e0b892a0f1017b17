// Stand-in for the Bukkit API (not served by any reachable registry): a named player with an op
// flag and granted permissions. What the player is sent, and a kick, are printed by the server; as
// on a server, a kick off the main thread is refused.
package org.bukkit.entity;

import java.util.Collection;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender
{
	private final Server server;
	private final String name;
	private final boolean op;
	private final Collection<String> permissions;

	public Player(Server server, String name, boolean op, Collection<String> permissions)
	{
		this.server = server;
		this.name = name;
		this.op = op;
		this.permissions = permissions;
	}

	public String getName()
	{
		return name;
	}

	public boolean isOp()
	{
		return op;
	}

	public boolean hasPermission(String permission)
	{
		// Being op grants nothing here. In Bukkit an op also holds every permission whose default
		// is op.
		return permissions.contains(permission);
	}

	@Override
	public void sendMessage(String message)
	{
		server.print(message);
	}

	public void kickPlayer(String reason)
	{
		if (!server.isPrimaryThread())
		{
			throw new IllegalStateException("Asynchronous player kick!");
		}
		server.print(name + " was kicked: " + reason);
	}
}
