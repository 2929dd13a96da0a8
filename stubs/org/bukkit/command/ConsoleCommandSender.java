/* Stand-in for Bukkit's console sender: it holds every permission, and what it gets is printed as "[console] text". */
package org.bukkit.command;

import org.bukkit.Server;

public class ConsoleCommandSender implements CommandSender {
	@Override
	public void sendMessage(String message) {
		Server.print("console", message);
	}

	@Override
	public boolean hasPermission(String permission) {
		return true;
	}

	@Override
	public String getName() {
		return "CONSOLE";
	}
}
