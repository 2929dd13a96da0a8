/*
 * Rotates through the configured auto-messages on a repeating synchronous task. Each run sends the
 * current message as a chat component with a hover tooltip to every online player and logs its
 * plain text to the console.
 */
package com.elvoza.omegachat;

import com.elvoza.omegachat.config.Messages;

import java.util.List;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;

public class AutoMessages {
		ConsoleCommandSender console = Bukkit.getConsoleSender();
	public AutoMessages() {
		Messages conf = new Messages();
		List<String> am = conf.autoMessages();
		int count = am.size();
		int delay = conf.getDelay();
		// getDelay is used both as the first delay and as the period, so the first message also
		// waits one full interval.
		Bukkit.getScheduler().scheduleSyncRepeatingTask(OmegaChat.plugin, new Runnable(){
			int i = 0;
			public void run(){
				String key = am.get(i++);
				Object[] message = conf.getAutoMessage(key);
				String tooltip = conf.craftAMTooltip(key);
				// message[0] holds the text with '&' colour codes, which are turned into section
				// codes before the legacy text is parsed into components.
				BaseComponent s = new TextComponent(TextComponent.fromLegacyText(ChatColor.translateAlternateColorCodes('&', (String) message[0])));
				s.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(tooltip).create()));
				sendMessage(s);
				// The index wraps after the last key. With three keys, runs send keys 0, 1, 2 and
				// then 0 again.
				if(i >= count) i = 0;
			}
		}, delay, delay);
	}
	
	 private void sendMessage(BaseComponent msg){
    	for(Player p : Bukkit.getOnlinePlayers()){
    		p.spigot().sendMessage(msg);
    	}
    	console.sendMessage(msg.toPlainText());
    }
}
