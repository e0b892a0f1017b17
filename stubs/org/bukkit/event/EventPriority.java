// Stand-in for the Bukkit API (not served by any reachable registry): handlers run in this order.
package org.bukkit.event;

public enum EventPriority
{
	NORMAL, HIGH
}
