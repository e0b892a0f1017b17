// Stand-in for the Bukkit API (not served by any reachable registry): keeps the listeners'
// @EventHandler methods and runs them for an event, in priority order.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager
{
	private final List<Map.Entry<Method, Listener>> handlers = new ArrayList<Map.Entry<Method, Listener>>();

	public void registerEvents(Listener listener, JavaPlugin plugin)
	{
		// Only public methods are found here. Bukkit also registers the listener class's own
		// non-public handlers.
		for (Method method : listener.getClass().getMethods())
		{
			if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes().length == 1)
			{
				handlers.add(new SimpleEntry<Method, Listener>(method, listener));
			}
		}
		handlers.sort(Comparator.comparing((Map.Entry<Method, Listener> handler) -> handler.getKey().getAnnotation(EventHandler.class).priority()));
	}

	/**
	 * A handler that fails is logged, and the event goes on, as on a server.
	 */
	public void callEvent(Object event)
	{
		for (Map.Entry<Method, Listener> handler : handlers)
		{
			if (handler.getKey().getParameterTypes()[0].isInstance(event))
			{
				try
				{
					handler.getKey().invoke(handler.getValue(), event);
				}
				catch (ReflectiveOperationException e)
				{
					Logger.getLogger("Minecraft").log(Level.SEVERE, "An event handler failed", e);
				}
			}
		}
	}
}
