// Stand-in for the Bukkit API (not served by any reachable registry): a tree of maps addressed by
// dotted paths. Set values are the ones saved; defaults are only read where nothing is set.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("unchecked")
public class ConfigurationSection
{
	private final Map<String, Object> values;
	private final Map<String, Object> defaults = new LinkedHashMap<String, Object>();

	public ConfigurationSection(Map<String, Object> values)
	{
		this.values = values;
	}

	public Map<String, Object> getValues()
	{
		return values;
	}

	/**
	 * Only the direct keys: the plug-in never asks for a deep listing.
	 */
	public Set<String> getKeys(boolean deep)
	{
		return new LinkedHashSet<String>(values.keySet());
	}

	public void set(String path, Object value)
	{
		put(values, path, value);
	}

	public void addDefault(String path, Object value)
	{
		put(defaults, path, value);
	}

	public ConfigurationSection getConfigurationSection(String path)
	{
		Object value = get(path);
		// The section made here has no defaults. In Bukkit a child section still falls back on the
		// defaults under the same path.
		return value instanceof Map ? new ConfigurationSection((Map<String, Object>) value) : null;
	}

	public String getString(String path)
	{
		Object value = get(path);
		return value == null ? null : String.valueOf(value);
	}

	public boolean getBoolean(String path)
	{
		return Boolean.TRUE.equals(get(path));
	}

	public List<String> getStringList(String path)
	{
		List<String> list = new ArrayList<String>();
		Object value = get(path);
		if (value instanceof List)
		{
			for (Object item : (List<Object>) value)
			{
				list.add(String.valueOf(item));
			}
		}
		return list;
	}

	private Object get(String path)
	{
		Object value = find(values, path);
		return value != null ? value : find(defaults, path);
	}

	private static Object find(Map<String, Object> root, String path)
	{
		Object node = root;
		for (String key : path.split("\\."))
		{
			if (!(node instanceof Map))
			{
				return null;
			}
			node = ((Map<String, Object>) node).get(key);
		}
		return node;
	}

	/**
	 * Makes the sections on the way; a null value removes the key.
	 */
	private static void put(Map<String, Object> root, String path, Object value)
	{
		String[] keys = path.split("\\.");
		Map<String, Object> node = root;
		for (int i = 0; i < keys.length - 1; i++)
		{
			Object child = node.get(keys[i]);
			if (!(child instanceof Map))
			{
				if (value == null)
				{
					return;
				}
				child = new LinkedHashMap<String, Object>();
				node.put(keys[i], child);
			}
			node = (Map<String, Object>) child;
		}
		String last = keys[keys.length - 1];
		if (value == null)
		{
			node.remove(last);
		}
		else
		{
			node.put(last, value);
		}
	}
}
