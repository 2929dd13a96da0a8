/* Stand-in for Bukkit's PluginDescriptionFile: what plugin.yml says. */
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Collections;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {
	private final Map<String, Object> map;

	/**
	 * A missing name, main or version gives the string "null" here; Bukkit rejects such a
	 * plugin.yml.
	 */
	public PluginDescriptionFile(InputStream stream) {
		map = new Yaml().load(stream);
	}

	public String getName() {
		return String.valueOf(map.get("name"));
	}

	public String getMain() {
		return String.valueOf(map.get("main"));
	}

	public String getVersion() {
		return String.valueOf(map.get("version"));
	}

	@SuppressWarnings("unchecked")
	public Map<String, Map<String, Object>> getCommands() {
		Object commands = map.get("commands");
		return commands instanceof Map ? (Map<String, Map<String, Object>>) commands : Collections.<String, Map<String, Object>>emptyMap();
	}
}
