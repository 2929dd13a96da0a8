package com.elvoza.chatevent;

import com.elvoza.omegachat.config.Services;

import java.util.regex.Pattern;

import org.bukkit.entity.Player;

/**
 * A chat line as a player typed it, checked for adverts and filtered before it is shown.
 */
public class Message {
	// An IPv4 address, or a web address: http://, www., or a host name ending in a common top-level domain.
	private static final Pattern ADVERT = Pattern.compile("\\b\\d{1,3}(\\.\\d{1,3}){3}\\b"
			+ "|(?i)(https?://|www\\.)\\S+|\\b[a-z0-9-]+\\.(com|net|org|io|gg|me|co|uk|de|eu|us|info|biz|xyz|tv)\\b");
	Player p;
	String message;
	Services s = new Services();
	public Message(Player p, String message) {
		this.p = p;
		this.message = message;
	}
	public boolean hasAdverts() {
		return ADVERT.matcher(message).find();
	}
	/**
	 * Each filtered word is masked with asterisks whatever its case, then the text is cut to the
	 * letter limit when that is above 0.
	 */
	public String formatedMessage() {
		String text = message;
		for(String word : s.badWords()) {
			text = text.replaceAll("(?i)" + Pattern.quote(word), word.replaceAll(".", "*"));
		}
		int limit = s.maxLength();
		if(limit > 0 && text.length() > limit) text = text.substring(0, limit);
		return text;
	}
}
