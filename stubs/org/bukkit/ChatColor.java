// Stand-in for the Bukkit API (not served by any reachable registry): only the colours the plug-in uses.
package org.bukkit;

public enum ChatColor
{
	DARK_RED('4'), DARK_PURPLE('5'), GOLD('6'), AQUA('b');

	private final char code;

	ChatColor(char code)
	{
		this.code = code;
	}

	@Override
	public String toString()
	{
		return "\u00A7" + code;
	}
}
