/*
 * Stand-in for PlaceholderAPI, which no registry here serves: it fills %player_name% and leaves
 * every other placeholder as typed, as PlaceholderAPI does for an expansion that is not installed.
 */
package me.clip.placeholderapi;

import org.bukkit.entity.Player;

public class PlaceholderAPI {
	public static String setPlaceholders(Player player, String text) {
		return text.replace("%player_name%", player.getName());
	}
}
