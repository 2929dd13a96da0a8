/*
 * Stand-in for PlaceholderAPI, which no registry here serves: it fills %player_name% and leaves
 * every other placeholder as typed, as PlaceholderAPI does for an expansion that is not installed.
 * With no player, %player_name% is left as typed too.
 */
package me.clip.placeholderapi;

import org.bukkit.entity.Player;

public class PlaceholderAPI {
	public static String setPlaceholders(Player player, String text) {
		return player == null ? text : text.replace("%player_name%", player.getName());
	}
}
