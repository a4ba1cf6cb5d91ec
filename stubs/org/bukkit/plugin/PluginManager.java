// Stand-in for the Bukkit API, written for this plugin: not the real server (see README).
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.Server;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
	private final Server server;
	private final List<Handler> handlers = new ArrayList<Handler>();

	private static class Handler {
		final JavaPlugin plugin;
		final Listener listener;
		final Method method;

		Handler(JavaPlugin plugin, Listener listener, Method method) {
			this.plugin = plugin;
			this.listener = listener;
			this.method = method;
		}
	}

	public PluginManager(Server server) {
		this.server = server;
	}

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		for (Method m : listener.getClass().getDeclaredMethods())
			if (m.isAnnotationPresent(EventHandler.class) && m.getParameterTypes().length == 1) {
				m.setAccessible(true);
				handlers.add(new Handler(plugin, listener, m));
			}
		handlers.sort(Comparator.comparing(h -> h.method.getAnnotation(EventHandler.class).priority()));
	}

	/** Runs the handlers that take this event, LOWEST first and MONITOR last. */
	public void callEvent(Event event) {
		for (Handler h : new ArrayList<Handler>(handlers))
			if (h.method.getParameterTypes()[0].isInstance(event))
				try {
					h.method.invoke(h.listener, event);
				} catch (InvocationTargetException | IllegalAccessException e) {
					server.getLogger().log(Level.SEVERE, "Could not pass " + event.getClass().getSimpleName() + " to " + h.method.getName(), e.getCause());
				}
	}

	/** Stops the plugin: no more events or tasks, then its onDisable. */
	public void disablePlugin(JavaPlugin plugin) {
		if (!server.isEnabled(plugin))
			return;
		// Handlers and tasks are removed here before onDisable runs, whereas Bukkit calls
		// onDisable first; tasks or listeners that onDisable itself schedules or registers stay
		// active in this stub.
		handlers.removeIf(h -> h.plugin == plugin);
		server.getScheduler().cancelTasks(plugin);
		server.disabled(plugin);
		plugin.onDisable();
	}
}
