package com.elvoza.omegachat;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import org.bukkit.plugin.Plugin;

/**
 * Asks Spigot's legacy update API for the latest version of a resource. The system property
 * omegachat.update-url, when set, names another address to ask.
 */
public class SpigotUpdater {
	private Plugin plugin;
	private int resourceId;
	private String latestVersion;
	public SpigotUpdater(Plugin plugin, int resourceId) {
		this.plugin = plugin;
		this.resourceId = resourceId;
	}
	/**
	 * True when the latest version differs from the plug-in's own. Throws when the API cannot be
	 * reached.
	 */
	public boolean checkForUpdates() throws Exception {
		URLConnection con = new URL(System.getProperty("omegachat.update-url", "https://api.spigotmc.org/legacy/update.php?resource=" + resourceId)).openConnection();
		con.setConnectTimeout(5000);
		con.setReadTimeout(5000);
		try(BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"))) {
			latestVersion = in.readLine();
		}
		return latestVersion != null && !latestVersion.trim().equals(plugin.getDescription().getVersion());
	}
	public String getLatestVersion() {
		return latestVersion;
	}
	public String getResourceURL() {
		return "https://www.spigotmc.org/resources/" + resourceId;
	}
}
