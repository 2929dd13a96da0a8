/*
 * Replaces the server's join message with one carrying a hover tooltip, but only when the
 * quit-message service is on. A first-time player gets the first-join message if that service is
 * enabled. Otherwise the regular join message is sent, unless the player joins silently. Messages
 * go to every online player and, as plain text, to the console. The class also reads plugin
 * messages and prints one string field from those on its sub-channel.
 */
package com.elvoza.chatevent;

import com.elvoza.omegachat.config.Messages;
import com.elvoza.omegachat.config.Services;
import com.google.common.io.ByteArrayDataInput;
import com.google.common.io.ByteStreams;

import me.clip.placeholderapi.PlaceholderAPI;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.messaging.PluginMessageListener;

public class JoinEvent implements Listener, PluginMessageListener {
	ConsoleCommandSender console = Bukkit.getConsoleSender();
	Services s = new Services();
	Messages msgs = new Messages();
	@EventHandler
	public void joinEvent(PlayerJoinEvent e) {
		Services s = new Services();
		if(s.getService("quit-message")) {
			Player p = e.getPlayer();
			// The first-join branch is taken before the silent check, so the silent-join
			// permission only hides repeat joins.
			if(!p.hasPlayedBefore() && s.getService("first-join")) {
				BaseComponent msg = new TextComponent();
				msg.addExtra(PlaceholderAPI.setPlaceholders(p, msgs.getFirstJoinMessage()));
				msg.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(PlaceholderAPI.setPlaceholders(p, msgs.craftEventTooltip("first-join-message"))).create()));
				sendMessage(msg);
				
			} else if(!isSilent(p)){
				BaseComponent msg = new TextComponent();
				msg.addExtra(PlaceholderAPI.setPlaceholders(p, msgs.getJoinMessage()));
				msg.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(PlaceholderAPI.setPlaceholders(p, msgs.craftEventTooltip("join-message"))).create()));
				sendMessage(msg);
			}

			// Cleared even for silent joins, so a silent player produces no join line at all.
			e.setJoinMessage(null);
		}
	}
	/**
	 * A join is silent only when the silent-join service is on and the player also holds its
	 * permission.
	 */
	private boolean isSilent(Player p) {
		if(s.getService("silent-join") && p.hasPermission("omegachat.silent-join")) return true;
		return false;
	}
	private void sendMessage(final BaseComponent msg) {
		for(Player p : Bukkit.getOnlinePlayers()) {
			p.spigot().sendMessage(msg);
		}
		console.sendMessage(msg.toPlainText());
	}
	@Override
	public void onPluginMessageReceived(String channel, Player player, byte[] bytes) {
		if (!channel.equalsIgnoreCase("my:channel"))
			return;
		// Payload layout is a UTF sub-channel name, then a UTF string and an int. Only the string
		// is printed to standard output.
		ByteArrayDataInput in = ByteStreams.newDataInput(bytes);
		String subChannel = in.readUTF();
		if (subChannel.equalsIgnoreCase("omegachat")) {
			String data1 = in.readUTF(); 
			@SuppressWarnings("unused")
			int data2 = in.readInt();
			System.out.println(data1);
		}
	}
	
	
}
