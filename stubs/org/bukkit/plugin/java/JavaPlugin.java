// Stand-in for the Bukkit API (not served by any reachable registry): the base of a plug-in. Its
// config is <data folder>/config.yml, read and written with SnakeYAML.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin
{
	private Server server;
	private File dataFolder;
	private ConfigurationSection config;

	/**
	 * The one call by which the server hands the plug-in its server and data folder.
	 */
	public final void init(Server server, File dataFolder)
	{
		this.server = server;
		this.dataFolder = dataFolder;
	}

	public void onEnable()
	{
	}

	public void onDisable()
	{
	}

	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args)
	{
		return false;
	}

	public Server getServer()
	{
		return server;
	}

	public ConfigurationSection getConfig()
	{
		if (config == null)
		{
			reloadConfig();
		}
		return config;
	}

	/**
	 * Reads the file into a fresh config. A YAML error is thrown to the caller.
	 */
	public void reloadConfig()
	{
		Map<String, Object> values = null;
		File file = new File(dataFolder, "config.yml");
		if (file.exists())
		{
			try (Reader reader = Files.newBufferedReader(file.toPath()))
			{
				// A YAML error escapes here. Bukkit's reloadConfig instead logs it and leaves an
				// empty config.
				values = new Yaml().load(reader);
			}
			catch (IOException e)
			{
				throw new UncheckedIOException(e);
			}
		}
		// No defaults are loaded from the bundled config.yml, unlike Bukkit's reloadConfig.
		config = new ConfigurationSection(values == null ? new LinkedHashMap<String, Object>() : values);
	}

	public void saveConfig()
	{
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try (Writer writer = Files.newBufferedWriter(new File(dataFolder, "config.yml").toPath()))
		{
			new Yaml(options).dump(getConfig().getValues(), writer);
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Copies the resource bundled with the plug-in into the data folder, unless a file is there and
	 * replace is false.
	 */
	public void saveResource(String name, boolean replace)
	{
		File file = new File(dataFolder, name);
		if (file.exists() && !replace)
		{
			return;
		}
		try (InputStream in = getClass().getClassLoader().getResourceAsStream(name))
		{
			if (in == null)
			{
				throw new IllegalArgumentException("The plug-in holds no resource " + name);
			}
			dataFolder.mkdirs();
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}

	public void saveDefaultConfig()
	{
		saveResource("config.yml", false);
	}
}
