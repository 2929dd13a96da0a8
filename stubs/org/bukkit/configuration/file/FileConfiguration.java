/* Stand-in for Bukkit's YAML FileConfiguration: a file's values over the plug-in's bundled defaults, read and written with snakeyaml. */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration extends ConfigurationSection {
	private final Map<String, Object> defaults;
	private final Options options = new Options();

	public class Options {
		/** Copies every default that the file lacks into it, so that a save writes them too. */
		public Options copyDefaults(boolean value) {
			if (value) copy(defaults, map);
			return this;
		}
	}

	/** Reads the file, where it exists, over the defaults read from the stream. */
	public FileConfiguration(File file, InputStream defaults) throws IOException {
		super(file.exists() ? read(new FileInputStream(file)) : new LinkedHashMap<String, Object>());
		this.defaults = read(defaults);
	}

	public Options options() {
		return options;
	}

	@Override
	public Object get(String path) {
		Object value = super.get(path);
		return value != null ? value : new ConfigurationSection(defaults).get(path);
	}

	public void save(File file) throws IOException {
		file.getParentFile().mkdirs();
		DumperOptions dumper = new DumperOptions();
		dumper.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try (Writer out = new OutputStreamWriter(Files.newOutputStream(file.toPath()), "UTF-8")) {
			new Yaml(dumper).dump(map, out);
		}
	}

	@SuppressWarnings("unchecked")
	private static void copy(Map<String, Object> from, Map<String, Object> to) {
		for (Map.Entry<String, Object> entry : from.entrySet()) {
			Object value = to.get(entry.getKey());
			if (value == null) to.put(entry.getKey(), entry.getValue());
			else if (value instanceof Map && entry.getValue() instanceof Map) copy((Map<String, Object>) entry.getValue(), (Map<String, Object>) value);
		}
	}

	/** YAML as nested maps with string keys, in file order. */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> read(InputStream stream) throws IOException {
		try (InputStreamReader in = new InputStreamReader(stream, "UTF-8")) {
			Object yaml = new Yaml().load(in);
			return yaml instanceof Map ? stringKeys((Map<Object, Object>) yaml) : new LinkedHashMap<String, Object>();
		}
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> stringKeys(Map<Object, Object> yaml) {
		Map<String, Object> map = new LinkedHashMap<>();
		for (Map.Entry<Object, Object> entry : yaml.entrySet()) {
			Object value = entry.getValue();
			map.put(String.valueOf(entry.getKey()), value instanceof Map ? stringKeys((Map<Object, Object>) value) : value);
		}
		return map;
	}
}
