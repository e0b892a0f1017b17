// Stand-in for the Minecraft server that hosts Bukkit plug-ins (a whole host program that no
// reachable registry serves). It does the host's part only: it loads the plug-in that plugin.yml
// names, hands it commands and chat, and prints what players are sent, without colour codes.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

@SuppressWarnings("unchecked")
public class Server
{
	private final PrintStream out;
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final Thread mainThread = Thread.currentThread();
	private final Map<String, Map<String, Object>> commands;
	private final JavaPlugin plugin;

	/**
	 * Loads the plug-in that plugin.yml names, with plugins/<name>/ as its data folder, and enables it.
	 */
	public Server(File pluginsFolder, PrintStream out) throws Exception
	{
		this.out = out;
		Map<String, Object> description;
		try (InputStream in = Server.class.getClassLoader().getResourceAsStream("plugin.yml"))
		{
			description = new Yaml().load(in);
		}
		commands = (Map<String, Map<String, Object>>) description.get("commands");
		plugin = Class.forName((String) description.get("main")).asSubclass(JavaPlugin.class).getDeclaredConstructor().newInstance();
		plugin.init(this, new File(pluginsFolder, (String) description.get("name")));
		plugin.onEnable();
	}

	public PluginManager getPluginManager()
	{
		return pluginManager;
	}

	public BukkitScheduler getScheduler()
	{
		return scheduler;
	}

	public boolean isPrimaryThread()
	{
		return Thread.currentThread() == mainThread;
	}

	public void print(String line)
	{
		out.println(line.replaceAll("\u00A7.", ""));
	}

	/**
	 * Runs a typed command line, without its "/", and sends the sender the command's usage when the
	 * plug-in returns false.
	 */
	public void command(CommandSender sender, String line)
	{
		String[] words = line.trim().split("\\s+");
		Map<String, Object> command = commands.get(words[0]);
		if (command == null)
		{
			sender.sendMessage("Unknown command: " + words[0]);
		}
		else if (!plugin.onCommand(sender, new Command(words[0]), words[0], Arrays.copyOfRange(words, 1, words.length)))
		{
			sender.sendMessage(String.valueOf(command.get("usage")).replace("<command>", words[0]));
		}
	}

	/**
	 * Fires the chat event for the player's line off the main thread, as a server does, prints the
	 * line as the event leaves it, then runs the tasks the event handed to the main thread.
	 */
	public void chat(Player player, String message)
	{
		AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, message);
		Thread chatThread = new Thread(() -> pluginManager.callEvent(event));
		chatThread.start();
		try
		{
			chatThread.join();
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
		// The line is printed as the event leaves it. This stub's event has no format or cancel
		// flag, unlike Bukkit, which applies the format and drops a cancelled line.
		print("<" + player.getName() + "> " + event.getMessage());
		scheduler.runPending();
	}

	/**
	 * A typed line: one that starts with "/" is a command, any other line is chat.
	 */
	public void type(Player player, String line)
	{
		if (line.startsWith("/"))
		{
			command(player, line.substring(1));
		}
		else
		{
			chat(player, line);
		}
	}

	/**
	 * The start: reads standard input as one player, whose name and permissions ("op" among them)
	 * are the arguments.
	 */
	public static void main(String[] args) throws Exception
	{
		List<String> permissions = Arrays.asList(args).subList(1, args.length);
		Server server = new Server(new File("plugins"), System.out);
		Player player = new Player(server, args[0], permissions.contains("op"), permissions);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null; line = in.readLine())
		{
			server.type(player, line);
		}
		server.plugin.onDisable();
	}
}
