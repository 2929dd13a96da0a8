/*
 * Runs the clear-chat and freeze-chat commands and their short aliases, each behind its own
 * permission. Clearing broadcasts a block of blank lines and then an announcement naming the
 * sender. Freezing flips the static ChatEvent.locked flag and tells every online player which way
 * it went.
 */
package com.elvoza.omegachat;

import com.elvoza.chatevent.ChatEvent;
import com.elvoza.omegachat.config.Messages;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ChatControl implements CommandExecutor{
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args){
		Messages msgs = new Messages();
		CommandSender p = sender;
		String c = cmd.getName();
		if(c.equalsIgnoreCase("clearchat") ||
			c.equalsIgnoreCase("cc")){
			if(p.hasPermission("omegachat.clearchat")){
				// The 120 empty broadcasts push earlier lines up out of view before the clear-chat
				// notice appears.
				for(int i = 0; i < 120; i++){
		    		Bukkit.broadcastMessage("");
		    	}
				Bukkit.broadcastMessage(msgs.clearchat().replace("%player%", p.getName()));
			}else{
				p.sendMessage(msgs.noPermission());
			}
		}
		if(c.equalsIgnoreCase("freezechat") || 
			c.equalsIgnoreCase("fc")){
			if(p.hasPermission("omegachat.freezechat")){
				// The flag is read once, so the announcement picked and the stored value always
				// agree: false sends the freeze message and then stores true.
				boolean locked = ChatEvent.locked;
				if(!locked){
					for(Player online : Bukkit.getOnlinePlayers()){
						online.sendMessage(msgs.chatFreeze().replaceAll("%player%", p.getName()));	
					}
					ChatEvent.locked = !locked;
					return true;
				}else{
					for(Player online : Bukkit.getOnlinePlayers()){
						online.sendMessage(msgs.chatUnfreeze().replaceAll("%player%", p.getName()));
					}
					ChatEvent.locked = !locked;
					return true;
				}
			}else{
				p.sendMessage(msgs.noPermission());
			}
		}
		return true;
	}
}
