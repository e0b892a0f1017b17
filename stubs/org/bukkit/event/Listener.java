// Stand-in for the Bukkit API (not served by any reachable registry): a holder of event handlers.
package org.bukkit.event;

public interface Listener
{
}
