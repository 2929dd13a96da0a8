/*
 * Handles social-spy toggling, private messages with reply and opt-out, and broadcasts. Three
 * static maps keyed by sender name are shared by every Commands instance: spy state, last
 * conversation partner and players who turned messages off. Broadcasts are either rendered here as
 * hover components for all local players, or, when the bungeecord service is on and the first
 * argument is not "this", written as a plugin message on omegachat:alert with the target servers
 * appended after a '*'.
 */
package com.elvoza.omegachat;

import com.elvoza.omegachat.config.Messages;
import com.elvoza.omegachat.config.Services;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashMap;

import me.clip.placeholderapi.PlaceholderAPI;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;

public class Commands implements CommandExecutor{
	/**
	 * A missing key means spy is off, and isSpy returns false for it.
	 */
	private static HashMap<String, Boolean> spy = new HashMap<String, Boolean>();
	/**
	 * Each /msg stores the pair both ways, so either side can /r the other. /r itself never
	 * changes this map.
	 */
	private static HashMap<String, String> reply = new HashMap<String, String>();
	/**
	 * It is public so other classes can read it. Only the presence of a key counts, and "/msg on"
	 * removes it.
	 */
	public static HashMap<String, Boolean> off = new HashMap<String, Boolean>();
	Messages msgs = new Messages();
	
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		CommandSender p = sender;
		if(cmd.getName().equalsIgnoreCase("socialspy")){
			if(!p.hasPermission("omegachat.socialspy")){
				p.sendMessage(msgs.noPermission());
				return true;
			}
			socialSpy(p);
			if(isSpy(p)){
				p.sendMessage(msgs.spyEnable());
			}else{
				p.sendMessage(msgs.spyDisable());
			}
			return true;
		}else if(cmd.getName().equalsIgnoreCase("msg") || 
				cmd.getName().equalsIgnoreCase("pm") ||
				cmd.getName().equalsIgnoreCase("w") ||
				cmd.getName().equalsIgnoreCase("whisper")){
			if(!p.hasPermission("omegachat.message")){
				p.sendMessage(msgs.noPermission());
				return true;
			}
			if(args.length == 0){
				p.sendMessage(msgs.usage());
				return true;
			}
			// "off" or "on" only toggles when given alone. "/msg off hello" falls through and
			// treats "off" as a recipient name.
			if(args[0].equalsIgnoreCase("off") && args.length == 1){
				if(p.hasPermission("omegachat.messages.toggle")){
					Commands.off.put(p.getName(), true);
					p.sendMessage(msgs.off());
					return true;
				}else{
					p.sendMessage(msgs.noPermission());
					return true;
				}
			}else if(args[0].equalsIgnoreCase("on") && args.length == 1){
				if(p.hasPermission("omegachat.messages.toggle")){
					Commands.off.remove(p.getName());
					p.sendMessage(msgs.on());
					return true;
				}else{
					p.sendMessage(msgs.noPermission());
					return true;
				}
			}
			// A recipient and at least one word of text are needed past this point.
			if(args.length < 2){
				p.sendMessage(msgs.usage());
				return true;
			}
			if(!isOnline(args[0])){
				p.sendMessage(msgs.offline());
				return true;
			}
			// From here on args[0] is the receiver's real name, however it was typed.
			args[0] = Bukkit.getPlayer(args[0]).getName();
			// This is checked after the name is normalised, so it matches the key stored by
			// getName in "/msg off".
			if(Commands.off.containsKey(args[0])){
				p.sendMessage(msgs.messagesOff());
				return true;
			}else{
				String s = "";
				// Words are joined with a trailing space: "/msg Bob hi there" gives "hi there ".
				for(int i = 1; i < args.length; i++) s += args[i] + " ";
				Commands.reply.put(p.getName(), args[0]);
				Commands.reply.put(args[0], p.getName());
				p.sendMessage(msgs.sendMessage(p.getName(), args[0], s));
				Bukkit.getPlayer(args[0]).sendMessage(msgs.receiveMessage(p.getName(), args[0], s));
				return true;
			}
		}else if(cmd.getName().equalsIgnoreCase("r") || 
				cmd.getName().equalsIgnoreCase("reply")){
			if(!p.hasPermission("omegachat.reply")){
				p.sendMessage(msgs.noPermission());
				return true;
			}
			String s;
			if(args.length == 0){
				p.sendMessage(msgs.usage());
				return true;
			}
			// Both an unknown partner and an offline partner get the same offline message.
			if(!Commands.reply.containsKey(p.getName())){
				p.sendMessage(msgs.offline());
				return true;
			}
			if(!isOnline(Commands.reply.get(p.getName()))){
				p.sendMessage(msgs.offline());
				return true;
			}
			s = "";
			String receiver = Commands.reply.get(p.getName());
			for(int i = 0; i < args.length; i++) s += args[i] + " ";
			p.sendMessage(msgs.sendMessage(p.getName(), receiver, s));
			Bukkit.getPlayer(receiver).sendMessage(msgs.receiveMessage(p.getName(), receiver, s));
			return true;
		}else if(cmd.getName().equalsIgnoreCase("bc") || 
				cmd.getName().equalsIgnoreCase("bcast") ||
				cmd.getName().equalsIgnoreCase("broadcast")){
			if(!p.hasPermission("omegachat.broadcast")){
				p.sendMessage(msgs.noPermission());
				return true;
			}
			if(args.length == 0){
				p.sendMessage(msgs.usage());
				return true;
			}
			Services serv = new Services();
	    	// With bungeecord on, args[0] is a target and is left out of the text. "bc lobby
	    	// Hello" gives bc = "Hello " and servers = "lobby". Without it, every argument is
	    	// text.
	    	int start = serv.getService("bungeecord") ? 1 : 0;
	    	String bc = "";
	    	String servers = args[0];
	    	for(int i = start; i < args.length; i++)bc += args[i] + " ";
	    	if(!(args[0].equalsIgnoreCase("this")) 
	    				&& serv.getService("bungeecord")){
	    		// target servers travel after the '*' separator to the proxy
	    		bc += "*" + servers;
	    		// A plugin message travels over a player's connection, so a console sender uses
	    		// the first online player to carry it.
	    		sendMessage(bc, p instanceof Player ? (Player)p : Bukkit.getOnlinePlayers().iterator().next());
	    	}else{
	    		// This local msgs shadows the field, with the same kind of object.
	    		Messages msgs = new Messages();
	    		String message = msgs.getBroadcast();
	    		message = message.replace("%message%", bc);
	    		BaseComponent msg = new TextComponent(TextComponent.fromLegacyText(message));
	    		String tooltip = msgs.craftEventTooltip("broadcast");
	    		tooltip = tooltip.replace("%server%", msgs.getServerName());
	    		tooltip = tooltip.replaceAll("%player%", p.getName());
	    		// Console senders pass a null player to PlaceholderAPI.
	    		tooltip = PlaceholderAPI.setPlaceholders(p instanceof Player ? (Player)p : null, tooltip);
	    		msg.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(tooltip).create()));
	    		sendServerMessage(msg);
	    	}
	    	return true;
		}
		// Returning false for any unmatched command name makes Bukkit show that command's usage
		// text.
		return false;
	}
	
	private void sendServerMessage(BaseComponent msg){
		ConsoleCommandSender console = Bukkit.getConsoleSender();
    	for(Player p : Bukkit.getOnlinePlayers()){
    		p.spigot().sendMessage(msg);
    	}
    	console.sendMessage(msg.toPlainText());
    }
	
    /**
     * The payload is a single writeUTF string. OmegaChat.onPluginMessageReceived reads it back
     * with readUTF on the same channel.
     */
    public void sendMessage(String message, Player pl) {
    	ByteArrayOutputStream stream = new ByteArrayOutputStream();
    	DataOutputStream out = new DataOutputStream(stream);
    	try{
    		out.writeUTF(message);
    	}catch (IOException e){
    		e.printStackTrace();
    	}
    	pl.sendPluginMessage(OmegaChat.plugin, "omegachat:alert", stream.toByteArray());
    }
    
	private boolean isOnline(String name){
		if(Bukkit.getServer().getPlayer(name) != null) return true;
		return false;
	}
	
	/**
	 * This flips the stored value, so the first call for a name turns spy on.
	 */
	private void socialSpy(CommandSender p){
		Commands.spy.put(p.getName(), !isSpy(p));
	}
	
	public static boolean isSpy(CommandSender p){
		if(!Commands.spy.containsKey(p.getName())) return false;
		return Commands.spy.get(p.getName());
	}
}
