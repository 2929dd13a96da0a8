package com.elvoza.omegachat;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Scanner;
import java.util.regex.Pattern;

import org.bukkit.Server;

/**
 * The stand-in server with OmegaChat, started once for all tests (the plug-in's static state lasts
 * for the JVM), in a temporary data folder. Its update check asks a server on this machine.
 */
final class TestServer {
	interface Action {
		void run() throws Exception;
	}

	static final File DATA;
	static final Server SERVER;
	static final String START;

	static {
		try {
			DATA = Files.createTempDirectory("omegachat").toFile();
			HttpServer updates = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			// Not a lambda: its body would wait for this class to finish starting.
			updates.createContext("/", new HttpHandler() {
				@Override
				public void handle(HttpExchange exchange) throws IOException {
					byte[] version = "2.0".getBytes(StandardCharsets.UTF_8);
					exchange.sendResponseHeaders(200, version.length);
					exchange.getResponseBody().write(version);
					exchange.close();
				}
			});
			updates.start();
			System.setProperty("omegachat.update-url", "http://127.0.0.1:" + updates.getAddress().getPort() + "/");
			SERVER = new Server(DATA);
			START = capture(SERVER::enable);
		} catch (Exception e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	/** Runs console lines and returns what they printed. */
	static String run(String... lines) {
		return capture(() -> {
			for (String line : lines) SERVER.run(line);
		});
	}

	/** Restarts the plug-in with the bundled config.yml, each "old=>new" pair replaced in it. */
	static String restart(String... edits) {
		return capture(() -> {
			String config = bundled("config.yml");
			for (String edit : edits) config = config.replace(edit.split("=>")[0], edit.split("=>")[1]);
			SERVER.disable();
			Files.write(new File(DATA, "OmegaChat/config.yml").toPath(), config.getBytes(StandardCharsets.UTF_8));
			SERVER.enable();
		});
	}

	/** Fails unless the output holds each part. */
	static void has(String out, String... parts) {
		for (String part : parts) assertTrue(out.contains(part), "no \"" + part + "\" in:\n" + out);
	}

	/** Fails if the output holds any of the parts. */
	static void lacks(String out, String... parts) {
		for (String part : parts) assertFalse(out.contains(part), "\"" + part + "\" in:\n" + out);
	}

	static int count(String out, String part) {
		return out.split(Pattern.quote(part), -1).length - 1;
	}

	static String bundled(String name) {
		InputStream in = TestServer.class.getClassLoader().getResourceAsStream(name);
		return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
	}

	static String capture(Action action) {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		try {
			System.setOut(new PrintStream(buffer, true, "UTF-8"));
			action.run();
			return buffer.toString("UTF-8");
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			System.setOut(out);
		}
	}
}
