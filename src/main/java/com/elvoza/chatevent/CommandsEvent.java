/*
 * Watches each command a player types. When command spying is on, every spying player is told the
 * command name. When command blocking is on, any command whose name matches a configured entry,
 * ignoring case, is cancelled.
 */
package com.elvoza.chatevent;

import com.elvoza.omegachat.Commands;
import com.elvoza.omegachat.config.Config;
import com.elvoza.omegachat.config.Messages;
import com.elvoza.omegachat.config.Services;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

public class CommandsEvent implements Listener {
	Config conf = new Config();
	Messages msgs = new Messages();
	Services s = new Services();
	@EventHandler
	public boolean onCommand(PlayerCommandPreprocessEvent e) {
		Player p = e.getPlayer();
		String message = e.getMessage();
		int spaceIndex = message.indexOf(' ');
		// Drops the leading slash and any arguments: "/msg Bob hi" yields "msg", and "/spawn"
		// yields "spawn".
		String command = spaceIndex > 0 ? message.substring(1, spaceIndex) : message.substring(1);
		// Commands from players holding the spy bypass are never reported.
		if(s.getService("commands-spy") && !p.hasPermission("omegachat.bypass.spy")) {
			for(Player online : Bukkit.getOnlinePlayers()) {
				if(Commands.isSpy(online)) {
					online.sendMessage(msgs.spyCmd(p, command));
				}
			}
		}
		if(s.getService("block-commands")) {
			for(String cmd : conf.blockedCmds()) {
				if(cmd.equalsIgnoreCase(command)) {
					e.setCancelled(true);
					p.sendMessage(msgs.blocked());
				}
			}
		}
		return true;
	}
}
