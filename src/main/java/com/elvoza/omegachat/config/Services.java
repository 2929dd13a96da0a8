/*
 * Reads service toggles, the message letter limit and the chat delay from the shared config.
 */
package com.elvoza.omegachat.config;

public class Services extends Config {
	public boolean getService(String name) {
		return conf.getBoolean("services." + name);
	}
	public int maxLength() {
		return conf.getInt("message-letter-limit");
	}
	public int chatDelay() {
		return conf.getInt("chat-delay");
	}
}
