/* Stand-in for a Bukkit player joined on the stand-in server's console; what it gets is printed as "[NAME] text". */
package org.bukkit.entity;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.messaging.Messenger;

public class Player implements CommandSender {
	private final String name;
	private final Set<String> permissions;
	private final boolean playedBefore;
	private final Spigot spigot = new Spigot();

	public Player(String name, Collection<String> permissions, boolean playedBefore) {
		this.name = name;
		this.permissions = new HashSet<>(permissions);
		this.playedBefore = playedBefore;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public boolean hasPermission(String permission) {
		return permissions.contains(permission);
	}

	public boolean hasPermission(Permission permission) {
		return hasPermission(permission.getName());
	}

	public boolean hasPlayedBefore() {
		return playedBefore;
	}

	@Override
	public void sendMessage(String message) {
		Server.print(name, message);
	}

	/** No proxy runs here: the message goes straight to this server's listeners on that channel, as a proxy would relay it. */
	public void sendPluginMessage(Plugin source, String channel, byte[] message) {
		Messenger messenger = Bukkit.getServer().getMessenger();
		if (!messenger.isOutgoingChannelRegistered(source, channel)) throw new IllegalArgumentException("Channel not registered: " + channel);
		messenger.dispatchIncomingMessage(this, channel, message);
	}

	public Spigot spigot() {
		return spigot;
	}

	public class Spigot {
		public void sendMessage(BaseComponent component) {
			Server.print(name, component);
		}
	}
}
