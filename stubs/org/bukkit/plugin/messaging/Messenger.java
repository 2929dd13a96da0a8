/* Stand-in for Bukkit's Messenger: the plug-in message channels each plug-in registered. */
package org.bukkit.plugin.messaging;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class Messenger {
	private final Map<Plugin, Set<String>> outgoing = new HashMap<>();
	private final Map<String, Map<Plugin, PluginMessageListener>> incoming = new HashMap<>();

	public void registerOutgoingPluginChannel(Plugin plugin, String channel) {
		// Channel names go unchecked here, while Bukkit rejects invalid ones.
		outgoing.computeIfAbsent(plugin, p -> new HashSet<>()).add(channel);
	}

	public boolean isOutgoingChannelRegistered(Plugin plugin, String channel) {
		return outgoing.containsKey(plugin) && outgoing.get(plugin).contains(channel);
	}

	public void registerIncomingPluginChannel(Plugin plugin, String channel, PluginMessageListener listener) {
		// A second listener from the same plug-in replaces the first here, while Bukkit keeps
		// both.
		incoming.computeIfAbsent(channel, c -> new HashMap<>()).put(plugin, listener);
	}

	public void unregisterPluginChannels(Plugin plugin) {
		outgoing.remove(plugin);
		for (Map<Plugin, PluginMessageListener> listeners : incoming.values()) listeners.remove(plugin);
	}

	/** Hands a message that came in from a player's connection to the listeners of its channel. */
	public void dispatchIncomingMessage(Player source, String channel, byte[] message) {
		List<PluginMessageListener> listeners = new ArrayList<>(incoming.getOrDefault(channel, new HashMap<>()).values());
		for (PluginMessageListener listener : listeners) listener.onPluginMessageReceived(channel, source, message);
	}
}
