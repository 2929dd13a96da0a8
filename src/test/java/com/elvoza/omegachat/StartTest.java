/*
 * These tests check the plug-in when it is enabled, disabled and left to run. They cover its
 * commands and saved config right after the first start, the update check against the local HTTP
 * server that TestServer sets up, and the jobs that fire after a number of ticks, which the wait
 * lines advance.
 */
package com.elvoza.omegachat;

import static com.elvoza.omegachat.TestServer.has;
import static com.elvoza.omegachat.TestServer.lacks;
import static com.elvoza.omegachat.TestServer.restart;
import static com.elvoza.omegachat.TestServer.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.yaml.snakeyaml.Yaml;

/** Enabling and disabling the plug-in, and the jobs it starts. */
class StartTest {
	@Test
	void enablesWithItsCommandsAndSavesTheBundledConfig() throws Exception {
		Map<String, Object> plugin = new Yaml().load(TestServer.bundled("plugin.yml"));
		// Every command in plugin.yml must have an executor set by the plug-in.
		for (Object command : ((Map<?, ?>) plugin.get("commands")).keySet()) {
			assertNotNull(TestServer.SERVER.getPluginCommand(command.toString()).getExecutor(), command.toString());
		}
		Object saved = new Yaml().load(new FileInputStream(new File(TestServer.DATA, "OmegaChat/config.yml")));
		// The parsed YAML is compared, so layout and comments in the two files may differ.
		assertEquals(new Yaml().load(TestServer.bundled("config.yml")), saved);
	}

	@Test
	void disableClearsThePlugin() throws Exception {
		TestServer.SERVER.disable();
		assertNull(OmegaChat.plugin);
		// Enables the plug-in again for later tests.
		restart();
	}

	@Test
	void updateCheckLogsANewVersionOrItsFailure() {
		// START holds what the first enable printed, when the update URL answered 2.0.
		has(TestServer.START, "[console] [OmegaChat] An Update was found! New version: 2.0 download: https://www.spigotmc.org/resources/60115");
		String url = System.getProperty("omegachat.update-url");
		try {
			// Port 1 on this machine is expected to refuse the connection, so the check fails.
			System.setProperty("omegachat.update-url", "http://127.0.0.1:1/");
			has(restart(), "[console] Could not check for updates!");
			// A failed check still leaves the job that runs papi reload after 60 ticks.
			has(run("wait 60"), "papi reload");
		} finally {
			// The saved URL is not null, since TestServer's setup sets it, and setProperty throws
			// on a null value.
			System.setProperty("omegachat.update-url", url);
			restart();
		}
	}

	@Test
	void expansionsDownloadAfterSixtyTicksWhileUpdatesAreChecked() {
		try {
			restart("Vault: false=>Vault: true");
			// Nothing runs before tick 60.
			lacks(run("wait 59"), "papi");
			String out = run("wait 1");
			// The stub has no papi command, so each console command shows as unknown, in this
			// order.
			assertTrue(out.contains("[console] Unknown command: papi ecloud download vault\n[console] Unknown command: papi ecloud download player\n"
					+ "[console] Unknown command: papi ecloud download server\n[console] Unknown command: papi reload"), out);
			lacks(out, "essentials");
			// With the update check off, the downloads do not run at all.
			restart("check-for-updates: true=>check-for-updates: false");
			lacks(run("wait 100"), "papi");
		} finally {
			restart();
		}
	}

	@Test
	void autoMessagesGoOutInTurnEveryDelay() {
		try {
			// Ticks are counted from this restart, and at tick 599 no auto message has gone out.
			String out = restart() + run("join Auto1", "wait 599");
			lacks(out, "rules");
			has(run("wait 1"), "[Auto1] Read the rules before you play. {Be kind to each other}", "[console] Read the rules before you play.");
			// Messages go out in config order every 600 ticks, then start again from the first.
			has(run("wait 600"), "[Auto1] Join our community chat! {Ask a staff member for the link}");
			has(run("wait 600"), "[Auto1] Read the rules");
			restart("auto-messages: true=>auto-messages: false");
			lacks(run("wait 1200"), "rules", "community");
			// Adding a message at the top of the list makes it go out first.
			restart("  messages:\n=>  messages:\n    vote:\n      message: Vote for us\n");
			has(run("wait 600", "wait 600"), "[Auto1] Vote for us", "[Auto1] Read the rules");
		} finally {
			restart();
			// Auto1 goes offline so its lines do not show in later tests.
			run("quit Auto1");
		}
	}
}
