package com.elvoza.omegachat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.io.File;
import java.io.FileInputStream;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.yaml.snakeyaml.Yaml;

class StartTest {
	@Test
	void enablesWithItsCommandsAndSavesTheBundledConfig() throws Exception {
		Map<String, Object> plugin = new Yaml().load(TestServer.bundled("plugin.yml"));
		for (Object command : ((Map<?, ?>) plugin.get("commands")).keySet()) {
			assertNotNull(TestServer.SERVER.getPluginCommand(command.toString()).getExecutor(), command.toString());
		}
		Object saved = new Yaml().load(new FileInputStream(new File(TestServer.DATA, "OmegaChat/config.yml")));
		assertEquals(new Yaml().load(TestServer.bundled("config.yml")), saved);
	}
}
