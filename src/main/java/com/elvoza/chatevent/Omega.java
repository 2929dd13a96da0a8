/*
 * Runs the /omegachat admin command for holders of omegachat.admin. It can show a help menu, list
 * the format keys under formats in the plugin config, reload the config, or send a test line in a
 * chosen format. The test builds its line the same way as player chat, part by part with hover
 * tooltips. It broadcasts that line to every online player and the console, not only to the
 * sender. Senders without the permission get no reply.
 */
package com.elvoza.chatevent;

import com.elvoza.omegachat.OmegaChat;
import com.elvoza.omegachat.config.Messages;

import java.util.Set;

import me.clip.placeholderapi.PlaceholderAPI;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class Omega implements CommandExecutor {
	/**
	 * Static and looked up by plugin name when the class loads, so the plugin must already be
	 * registered by then.
	 */
	static FileConfiguration config = Bukkit.getPluginManager().getPlugin("OmegaChat").getConfig();
	/**
	 * Translated once, when the executor is created, and used as the lead text of replies.
	 */
	String prefix = ChatColor.translateAlternateColorCodes('&', config.getString("messages.prefix"));
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args){
		// When /omegachat is run.
		if (cmd.getName().equalsIgnoreCase("omegachat")){ 
			CommandSender p = sender;
			if(p.hasPermission("omegachat.admin")) {
				if(args.length > 0) {
					if(args[0].equalsIgnoreCase("help") || args[0].equalsIgnoreCase("?")) {
						// "&8&m" plus 54 dashes renders as a dark gray struck-through divider,
						// shown above and below the help lines.
						String message = "&8&m";
						for (int i = 0; i < 54; i++) {
							message = message+"-";
						}
						message = ChatColor.translateAlternateColorCodes('&', message);
						p.sendMessage(message);
						p.sendMessage(prefix + ChatColor.translateAlternateColorCodes('&', "&7Help menu."));
						p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c/omegachat reload &f- &7Reload configuration file."));
						p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c/omegachat list &f- &7Get list of loaded formats."));
						p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c/omegachat test &f- &7Test format."));
						p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c/clearchat &f- &7Clears chat."));
						p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c/lockchat &f- &7Locks chat."));
						p.sendMessage(message);
						return true;
					} if(args[0].equalsIgnoreCase("list")) {
						getList(p);
					} else if(args[0].equalsIgnoreCase("reload")) {
						OmegaChat.plugin.reloadConfig();
						p.sendMessage(new Messages().reload());
					} else if(args[0].equalsIgnoreCase("test")){
						// At least one word of text is needed after the format name.
						if(args.length > 2) {
							String msg = "";
							// Joins the words from index 2 with a space after each. For example,
							// "/omegachat test default hi there" gives format "default" and text
							// "hi there " with a trailing space.
							for (int i = 2; i < args.length; i++) {
								msg = msg+args[i]+" ";
							}
							testFormat(p, args[1], msg);
							return true;
						} else {
							p.sendMessage(prefix + ChatColor.translateAlternateColorCodes('&', "&7right usage: &c/omegachat test <format> <message>"));
						}
					} else {
						p.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + "&7Type &c/omegachat help&7."));
					}
				} else {
					p.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + "&7Type &c/omegachat help&7."));
				}
			}
			
			
		
			// Returns true for every /omegachat call, handled or not, so Bukkit never prints the
			// command's usage. It returns false only for other command names.
			return true;
		} 

		return false;
	}
	
	
	
	
	/**
	 * Run from the console, the placeholders are filled for no player.
	 */
	public void testFormat(CommandSender sender, String format, String text) {
		Player p = sender instanceof Player ? (Player)sender : null;
		Messages msgs = new Messages();
		FileConfiguration config = OmegaChat.plugin.getConfig();
		// A format exists when the config has a key formats.<name>, with the name matched exactly
		// as typed.
		if(config.contains("formats."+format)) {
			Message msg = new Message(p, text);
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
		} else {
			sender.sendMessage(prefix + ChatColor.translateAlternateColorCodes('&', "&7That format doesn't exist!"));
		}
	}
	public void getList(CommandSender p) {
		FileConfiguration config = OmegaChat.plugin.getConfig();
		// getKeys(false) takes only the direct children of formats, one per format name.
		Set<String> formats = config.getConfigurationSection("formats").getKeys(false);
		int loaded = formats.size();
		String suffix = "";
		// "s" is added only for more than one: 1 loaded gives "format", 3 gives "formats".
		if(loaded > 1) {
			suffix = "s";
		}
		p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&7Succesfully loaded &c"+loaded + " &7format" + suffix + " from config!"));
		for (String str : formats) {
			p.sendMessage(ChatColor.translateAlternateColorCodes('&',"&8 - &c" + str));
		}
	}
	/**
	 * Sends the line to every online player and to the console, the same as chat delivery.
	 */
	private void sendMessage(final BaseComponent msg) {
		ConsoleCommandSender console = Bukkit.getConsoleSender();
		for(Player p : Bukkit.getOnlinePlayers()) {
			p.spigot().sendMessage(msg);
		}
		console.sendMessage(msg.toPlainText());
	}

}
