/* Stand-in for Bukkit's ChatColor: only the call the plug-in makes, handed on to BungeeCord's. */
package org.bukkit;

public final class ChatColor {
	public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
		return net.md_5.bungee.api.ChatColor.translateAlternateColorCodes(altColorChar, textToTranslate);
	}
}
