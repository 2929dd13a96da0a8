/*
 * When the quit-message service is on, replaces the server's quit message with a configured one
 * carrying a hover tooltip. That message is sent to every online player and, as plain text, to the
 * console. Players who would join silently also leave without a message, and the server's own quit
 * message is cleared either way.
 */
package com.elvoza.chatevent;

import com.elvoza.omegachat.config.Messages;
import com.elvoza.omegachat.config.Services;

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
import org.bukkit.event.player.PlayerQuitEvent;

public class QuitEvent implements Listener {
	ConsoleCommandSender console = Bukkit.getConsoleSender();
	Services s = new Services();
	Messages msgs = new Messages();
	@EventHandler
	public void quitEvent(PlayerQuitEvent e) {
		Services s = new Services();
		if(s.getService("quit-message")) {
			Player p = e.getPlayer();
			if(!isSilent(p)) {
				BaseComponent msg = new TextComponent();
				msg.addExtra(PlaceholderAPI.setPlaceholders(p, msgs.getQuitMessage()));
				msg.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(PlaceholderAPI.setPlaceholders(p, msgs.craftEventTooltip("quit-message"))).create()));
				sendMessage(msg);
			}
			// Cleared whenever the service is on, so a silent player's departure shows nothing.
			e.setQuitMessage(null);
		}
	}
	
	
	/**
	 * Uses the silent-join service and permission, the same test JoinEvent applies on join.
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
	
}
