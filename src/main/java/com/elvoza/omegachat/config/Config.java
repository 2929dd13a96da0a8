/*
 * Wraps the plugin's loaded configuration so other code reads chat settings through named getters
 * rather than raw paths. Each instance takes the configuration when it is built and keeps it in
 * conf, which subclasses read directly. color turns '&' codes into chat colors, getFormat maps a
 * player to a format through permissions, and the auto-message getters list the configured
 * messages and read each one's parts.
 */
package com.elvoza.omegachat.config;

import com.elvoza.omegachat.OmegaChat;

import java.util.ArrayList;
import java.util.List;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.permissions.Permission;
import org.bukkit.permissions.PermissionDefault;

public class Config {
	public FileConfiguration conf = OmegaChat.plugin.getConfig();
	public FileConfiguration getConfig() {
		return conf;
	}
	public String color(String string) {
		return ChatColor.translateAlternateColorCodes('&', string);
	}
	private List<String> getFormats(){
		List<String> l = new ArrayList<String>();
		// Only the direct children are format names, however many keys each format holds.
		for(String key : conf.getConfigurationSection("formats").getKeys(false)) {
			l.add(key);
		}
		return l;
	}
	/**
	 * Walks format names in config order and returns the first one whose omegachat.format.<name>
	 * permission the player holds. The FALSE default means even operators match only when the
	 * permission is granted explicitly, and a player with no match gets "default".
	 */
	public String getFormat(Player p) {
		for(String key : getFormats()) {
			Permission perm = new Permission("omegachat.format." + key, PermissionDefault.FALSE);
			if(p.hasPermission(perm))return key;
		}
		return "default";
	}
	public String getServerName() {
		return conf.getString("server-name");
	}
	
	public List<String> badWords() {
		return conf.getStringList("filter");
	}
	public List<String> blockedCmds() {
		return conf.getStringList("blocked-commands");
	}
	public List<String> spyCmds() {
		return conf.getStringList("spy-commands.exclude");
	}
	public int getDelay() {
		// The setting is in seconds and becomes server ticks at 20 per second, so 30 turns into
		// 600.
		return conf.getInt("auto-messages.delay") * 20;
	}
	public List<String> autoMessages() {
		List<String> l = new ArrayList<>();
		// Only the direct children are message names, however many keys each message holds.
		for(String key : conf.getConfigurationSection("auto-messages.messages").getKeys(false)) {
			l.add(key);
		}
		return l;
	}
	/**
	 * Packs a message's text, tooltip lines and suggest value into slots 0, 1 and 2, so callers
	 * must cast each slot to String, List<String> and String.
	 */
	public Object[] getAutoMessage(String key){
		Object[] obj = new Object[3];
		obj[0] = conf.getString("auto-messages.messages." + key + ".message");
		obj[1] = conf.getStringList("auto-messages.messages." + key + ".tooltip");
		obj[2] = conf.getString("auto-messages.messages." + key + ".suggest");
		return obj;
	}
}
