/* Stand-in for Bukkit's PluginManager: it enables and disables plug-ins and calls their @EventHandler methods. */
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerEvent;

public class PluginManager {
	private final Map<String, Plugin> plugins = new LinkedHashMap<>();
	private final List<Handler> handlers = new ArrayList<>();

	private static class Handler {
		final Plugin plugin;
		final Listener listener;
		final Method method;

		Handler(Plugin plugin, Listener listener, Method method) {
			this.plugin = plugin;
			this.listener = listener;
			this.method = method;
		}
	}

	public Plugin getPlugin(String name) {
		return plugins.get(name);
	}

	public void enablePlugin(Plugin plugin) {
		plugins.put(plugin.getName(), plugin);
		plugin.onEnable();
	}

	/** Disables the plug-in and drops its listeners, tasks and channels, as Bukkit does. */
	public void disablePlugin(Plugin plugin) {
		plugin.onDisable();
		handlers.removeIf(handler -> handler.plugin == plugin);
		Bukkit.getScheduler().cancelTasks(plugin);
		Bukkit.getServer().getMessenger().unregisterPluginChannels(plugin);
		plugins.remove(plugin.getName());
	}

	public void registerEvents(Listener listener, Plugin plugin) {
		for (Method method : listener.getClass().getMethods()) {
			if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes().length == 1) {
				handlers.add(new Handler(plugin, listener, method));
			}
		}
	}

	/** Calls every handler whose parameter takes this event; a failing handler is reported and the rest go on. */
	public void callEvent(PlayerEvent event) {
		for (Handler handler : new ArrayList<>(handlers)) {
			if (!handler.method.getParameterTypes()[0].isInstance(event)) continue;
			try {
				handler.method.invoke(handler.listener, event);
			} catch (InvocationTargetException | IllegalAccessException e) {
				System.err.println("Could not pass " + event.getClass().getSimpleName() + " to " + handler.plugin.getName());
				e.printStackTrace();
			}
		}
	}
}
