/* Stand-in for Bukkit's console sender: what it gets is printed as "[console] text". */
package org.bukkit.command;

import org.bukkit.Server;

public class ConsoleCommandSender implements CommandSender {
	@Override
	public void sendMessage(String message) {
		Server.print("console", message);
	}
}
