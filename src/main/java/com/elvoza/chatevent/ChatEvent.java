/*
 * Handles each chat message. The message is dropped when chat is frozen, when the anti-spam
 * cooldown is still running, or when the text holds adverts, each unless the player has the
 * matching bypass permission. Otherwise the line is rebuilt from the player's format as channel,
 * prefix, name and suffix parts, each with its own hover tooltip, followed by the coloured message
 * body. The line goes to every online player and, as plain text, to the console. The original
 * event is then cancelled so the server does not broadcast it a second time.
 */
package com.elvoza.chatevent;

import com.elvoza.omegachat.config.Config;
import com.elvoza.omegachat.config.Messages;
import com.elvoza.omegachat.config.Services;

import java.util.HashMap;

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
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class ChatEvent implements Listener {
	/**
	 * Static, so one value holds for every instance of this listener. While it is true, only
	 * players with the frozen-chat bypass can talk.
	 */
	public static boolean locked = false;
	/**
	 * Maps a player name to the time, in milliseconds, of that player's last message that passed
	 * the cooldown.
	 */
	private HashMap<String, Long> cooldowns = new HashMap<String, Long>();
	ConsoleCommandSender console = Bukkit.getConsoleSender();
	Services s = new Services();
	@EventHandler
	public void onChat(AsyncPlayerChatEvent e) {
		Messages msgs = new Messages();
	   	Player p = e.getPlayer();
	
	   	
	   	// The frozen check runs first, so a message sent while chat is locked never records a
	   	// cooldown time.
	   	if(locked && !p.hasPermission("omegachat.bypass.frozenchat")) {
	   		p.sendMessage(msgs.clearFrozen());
	   		e.setCancelled(true);
	   		return;
	   	}
	   	// Players with the spam bypass skip isSpam entirely and are never added to the cooldown
	   	// map.
	   	if(s.getService("antispam") && !p.hasPermission("omegachat.bypass.spam")) {
		   	if(isSpam(p)) {
		   		e.setCancelled(true);
		   		return;
		   	}
		}
	   	Message msg = new Message(p, e.getMessage());
	   	Config conf = new Config();
	   	if(msg.hasAdverts() && !p.hasPermission("omegachat.bypass.advertise")) {
	   		p.sendMessage(msgs.advert());
	   		e.setCancelled(true);
	   		return;
	   	}
	   	
	   	// The format chosen for the player selects which channel, prefix, name, suffix, tooltip
	   	// and chat-colour entries the parts below use.
	   	String format = conf.getFormat(p);
	   	// Parts are appended in a fixed order. The body comes last, has no hover text and, unlike
	   	// the other parts, is not run through PlaceholderAPI.
	   	BaseComponent line = new TextComponent();
		BaseComponent part = new TextComponent(TextComponent.fromLegacyText(PlaceholderAPI.setPlaceholders(p, msgs.getChannel(format))));
		part.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(PlaceholderAPI.setPlaceholders(p, msgs.craftTooltip(format, "channel")) ).create()));
		line.addExtra(part);
		part = new TextComponent(TextComponent.fromLegacyText(PlaceholderAPI.setPlaceholders(p, msgs.getPrefix(format))));
		part.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(PlaceholderAPI.setPlaceholders(p, msgs.craftTooltip(format, "prefix"))).create()));
		line.addExtra(part);
		part = new TextComponent(TextComponent.fromLegacyText(PlaceholderAPI.setPlaceholders(p, msgs.getName(format))));
		part.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(PlaceholderAPI.setPlaceholders(p, msgs.craftTooltip(format, "name"))).create()));
		line.addExtra(part);
		part = new TextComponent(TextComponent.fromLegacyText(PlaceholderAPI.setPlaceholders(p, msgs.getSuffix(format))));
		part.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(PlaceholderAPI.setPlaceholders(p, msgs.craftTooltip(format, "suffix"))).create()));
		line.addExtra(part);
		part = new TextComponent(TextComponent.fromLegacyText(msgs.getChatColor(format, msg.formatedMessage())));
		line.addExtra(part);
		
		sendMessage(line);	  
      	
      	
		// The event is cancelled only after sending, because the line has already been delivered
		// by hand above.
		e.setCancelled(true);
	}    

	private void sendMessage(final BaseComponent msg) {
		for(Player p : Bukkit.getOnlinePlayers()) {
			p.spigot().sendMessage(msg);
		}
		console.sendMessage(msg.toPlainText());
	}
	
	
	/**
	 * Synchronized, as chat events run on their own threads and all share the cooldowns map.
	 */
	private synchronized boolean isSpam(Player p) {
		Messages msgs = new Messages();
		long time = System.currentTimeMillis();
		if(cooldowns.containsKey(p.getName())) {
			// chatDelay is in seconds. With a last message at 10000 ms and a delay of 3, nextUse
			// is 13000.
			long nextUse = cooldowns.get(p.getName()) + s.chatDelay() * 1000;
			if(nextUse > time) {
				// At 11250 ms the wait is 1750 ms, or 1.75 s. Rounding 17.5 gives 18, and dividing
				// by 10 shows 1.8.
				float canUse = (float)(nextUse - time) / 1000;
				canUse = (float)Math.round(canUse * 10) / 10;
				p.sendMessage(msgs.spam().replaceAll("%time%", String.valueOf(canUse)));
				// A blocked message does not update the stored time, so the cooldown still counts
				// from the last message that passed.
				return true;
			} else {
				// Cooldown expired: start a new one from this message
				cooldowns.put(p.getName(), time);
			}
		} else {
			cooldowns.put(p.getName(), time);
		}
		return false;	
	}
}
