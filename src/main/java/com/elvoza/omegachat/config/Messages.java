/*
 * Builds the player-facing chat strings from the shared configuration, translating '&' color codes
 * in every text it returns. Most feedback messages are the configured prefix followed by a colored
 * template. Some fill in placeholders for sender, receiver, player or command, and the tooltip
 * builders join configured line lists into one newline-separated block. Format-specific getters
 * take a format name, such as the one Config.getFormat picks, and read from formats.<name>.
 */
package com.elvoza.omegachat.config;

import java.util.List;

import org.bukkit.entity.Player;

public class Messages extends Config {
	/**
	 * Read once when the object is built, after Config's initializer has already set conf. The
	 * colored prefix then stays fixed for this instance even if the configuration changes.
	 */
	String prefix = getPrefix();
	
	/**
	 * Reads the list at formats.<format>.<place>-tooltip and colors each line, ending every line
	 * with a newline, so ["&aRank", "Joined"] becomes "§aRank\nJoined\n". An empty or absent list
	 * yields "" rather than a lone newline.
	 */
	public String craftTooltip(String format, String place) {
		List<String> list = conf.getStringList("formats." + format + "." + place + "-tooltip");
		if(list.size() == 0)return "";
		String text = "";
		for(String line : list) {
			text += color(line) + "\n";
		}
		return text;
	}
	public String craftAMTooltip(String message) {
		List<String> list =  conf.getStringList("auto-messages.messages." + message + ".tooltip");
		if(list.size() == 0)return "";
		String text = "";
		for(String line : list) {
			text += color(line) + "\n";
		}
		return text;
	}
	/**
	 * Joins lines the same way as craftTooltip, but event is a top-level section path, so the list
	 * comes from <event>.tooltip.
	 */
	public String craftEventTooltip(String event) {
		List<String> list =  conf.getStringList(event + ".tooltip");
		if(list.size() == 0)return "";
		StringBuilder text = new StringBuilder("");
		for(String line : list) {
			text.append(color(line) + "\n");
		}
		return text.toString();
	}
	public String getBroadcast() {
		return color(conf.getString("broadcast.message"));
	}
	public String getChannel(String format) {
		return color(conf.getString("formats." + format + ".channel"));
	}
	public String getSuffix(String format) {
		return color(conf.getString("formats." + format + ".suffix"));
	}
	public String getName(String format) {
		return color(conf.getString("formats." + format + ".name"));
	}
	public String getPrefix(String format) {
		return color(conf.getString("formats." + format + ".prefix"));
	}
	/**
	 * The color code is joined to msg before translation, so '&' codes typed in msg are translated
	 * too: chat-color "&7" with "hi &cyou" gives "§7hi §cyou".
	 */
	public String getChatColor(String format, String msg) {
		return color(conf.getString("formats." + format + ".chat-color") + msg);
	}
	
	public String noPermission() {
		return prefix + color(conf.getString("messages.no-permission"));
	}
	/**
	 * Placeholders are filled before coloring, so '&' codes in names or text are translated as
	 * well. Because %message% is replaced before %receiver%, a message containing the literal text
	 * %receiver% shows the receiver's name.
	 */
	public String sendMessage(String sender, String receiver, String msg) {
		return color(conf.getString("messages.send_message").replace("%sender%", sender).replace("%message%", msg).replace("%receiver%", receiver));
	}
	public String receiveMessage(String sender, String receiver, String msg) {
		return color(conf.getString("messages.receive_message").replace("%sender%", sender).replace("%message%", msg).replace("%receiver%", receiver));
	}
	public String spyMessage() {
		return prefix + color(conf.getString("messages.spy_message"));
	}
	public String spyEnable() {
		return prefix + color(conf.getString("messages.spy_enable"));
	}
	public String spyDisable() {
		return prefix + color(conf.getString("messages.spy_disable"));
	}
	public String spyCommands() {
		return prefix + color(conf.getString("messages.spy_commands"));
	}
	public String messageYourself() {
		return prefix + color(conf.getString("messages.message_yourself"));
	}
	public String reload() {
		return prefix + color(conf.getString("messages.reload"));
	}
	public String spam() {
		return prefix + color(conf.getString("messages.spam"));
	}
	/**
	 * command arrives without its leading slash and one is added, so "home" shows as "/home" in
	 * place of %command%.
	 */
	public String spyCmd(Player p, String command) {
		return prefix + color(conf.getString("messages.spy_commands").replace("%player%", p.getName()).replace("%command%", "/" + command));
	}
	public String blocked() {
		return prefix + color(conf.getString("messages.blocked-command"));
	}
	public String usage() {
		return prefix + color(conf.getString("messages.usage"));
	}
	public String off() {
		return prefix + color(conf.getString("messages.messages-off"));
	}
	public String on() {
		return prefix + color(conf.getString("messages.messages-on"));
	}
	public String messagesOff() {
		return prefix + color(conf.getString("messages.messages-off-player"));
	}
	public String offline() {
		return prefix + color(conf.getString("messages.offline"));
	}
	public String advert() {
		return prefix + color(conf.getString("messages.advertise"));
	}
	
	public String chatFreeze() {
		return prefix + color(conf.getString("messages.chat_freeze"));
	}
	public String chatUnfreeze() {
		return prefix + color(conf.getString("messages.chat_unfreeze"));
	}
	public String chatFrozen() {
		return prefix + color(conf.getString("messages.chat_frozen"));
	}
	
	private String getPrefix() {
		return color(conf.getString("messages.prefix"));
	}
	public String getJoinMessage() {
		return color(conf.getString("join-message.message"));
	}
	public String getQuitMessage() {
		return color(conf.getString("quit-message.message"));
	}
	/**
	 * These clear variants read their keys without the prefix, so clearFreeze gives the same text
	 * as chatFreeze minus the prefix.
	 */
	public String clearchat() {
		return color(conf.getString("messages.clear_chat"));
	}
	public String clearFreeze() {
		return color(conf.getString("messages.chat_freeze"));
	}
	public String clearUnfreeze() {
		return color(conf.getString("messages.chat_unfreeze"));
	}
	public String clearFrozen() {
		return color(conf.getString("messages.chat_frozen"));
	}
	public String getFirstJoinMessage() {
		return color(conf.getString("first-join-message.message"));
	}
}
