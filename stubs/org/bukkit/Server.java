/*
 * Stand-in for the Bukkit server: not the real one, which no registry here serves. It loads
 * plugin.yml from the classpath, enables the plug-in named there, and takes typed lines on its
 * console (see README.md). Everything a player or the console gets is printed as "[NAME] text".
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.hover.content.Content;
import net.md_5.bungee.api.chat.hover.content.Text;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
	private final File pluginsFolder;
	private final ConsoleCommandSender console = new ConsoleCommandSender();
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final Messenger messenger = new Messenger();
	private final Map<String, Player> players = new LinkedHashMap<>();
	private final Set<String> playedBefore = new HashSet<>();
	private final Map<String, Command> commands = new LinkedHashMap<>();
	private JavaPlugin plugin;

	public Server(File pluginsFolder) {
		this.pluginsFolder = pluginsFolder;
		Bukkit.setServer(this);
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("plugins"));
		server.enable();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
			server.run(line.trim());
		}
		server.disable();
	}

	/** Loads plugin.yml, declares its commands and aliases, and enables its main class. */
	public void enable() throws Exception {
		PluginDescriptionFile description = new PluginDescriptionFile(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
		commands.clear();
		for (Map.Entry<String, Map<String, Object>> entry : description.getCommands().entrySet()) {
			Command command = new Command(entry.getKey());
			commands.put(entry.getKey().toLowerCase(), command);
			Object aliases = entry.getValue() == null ? null : entry.getValue().get("aliases");
			for (Object alias : aliases instanceof List ? (List<?>) aliases : aliases == null ? Arrays.asList() : Arrays.asList(aliases)) {
				commands.put(alias.toString().toLowerCase(), command);
			}
		}
		plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
		plugin.init(this, description, new File(pluginsFolder, description.getName()));
		pluginManager.enablePlugin(plugin);
	}

	public void disable() {
		pluginManager.disablePlugin(plugin);
	}

	/** Carries out one console line. */
	public void run(String line) {
		String[] words = line.split(" +");
		int colon = line.indexOf(": ");
		Player speaker = colon > 0 ? getPlayer(line.substring(0, colon)) : null;
		if (line.isEmpty()) return;
		if (words[0].equals("join") && words.length > 1) {
			Player player = new Player(words[1], Arrays.asList(words).subList(2, words.length), !playedBefore.add(words[1].toLowerCase()));
			players.put(words[1].toLowerCase(), player);
			PlayerJoinEvent event = new PlayerJoinEvent(player, words[1] + " joined the game");
			pluginManager.callEvent(event);
			if (event.getJoinMessage() != null) broadcastMessage(event.getJoinMessage());
		} else if (words[0].equals("quit") && words.length > 1 && getPlayer(words[1]) != null) {
			PlayerQuitEvent event = new PlayerQuitEvent(getPlayer(words[1]), words[1] + " left the game");
			pluginManager.callEvent(event);
			players.remove(words[1].toLowerCase());
			if (event.getQuitMessage() != null) broadcastMessage(event.getQuitMessage());
		} else if (words[0].equals("wait") && words.length > 1) {
			scheduler.tick(Long.parseLong(words[1]));
		} else if (line.startsWith("console: /")) {
			dispatchCommand(console, line.substring(10));
		} else if (speaker != null) {
			String text = line.substring(colon + 2);
			if (text.startsWith("/")) {
				PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(speaker, text);
				pluginManager.callEvent(event);
				if (!event.isCancelled()) dispatchCommand(speaker, event.getMessage().substring(1));
			} else {
				// The event is fired on the calling thread and, unless cancelled, sent as "<name>
				// text" to every online player and the console. Bukkit fires player chat
				// asynchronously and uses the event's format and recipients.
				AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(speaker, text);
				pluginManager.callEvent(event);
				if (!event.isCancelled()) broadcastMessage("<" + speaker.getName() + "> " + event.getMessage());
			}
		} else {
			System.out.println("Unknown line (see README.md): " + line);
		}
	}

	/** Prints what one receiver gets: colours left out, a component followed by its hover texts. */
	public static void print(String receiver, String text) {
		System.out.println("[" + receiver + "] " + ChatColor.stripColor(text));
	}

	public static void print(String receiver, BaseComponent component) {
		StringBuilder text = new StringBuilder(component.toPlainText());
		hovers(component, text);
		print(receiver, text.toString());
	}

	private static void hovers(BaseComponent component, StringBuilder text) {
		if (component.getHoverEvent() != null) {
			for (Content content : component.getHoverEvent().getContents()) {
				Object value = ((Text) content).getValue();
				String hover = value instanceof BaseComponent[] ? BaseComponent.toPlainText((BaseComponent[]) value) : String.valueOf(value);
				if (!hover.trim().isEmpty()) text.append(" {").append(hover.trim().replace("\n", " / ")).append('}');
			}
		}
		if (component.getExtra() != null) {
			for (BaseComponent extra : component.getExtra()) hovers(extra, text);
		}
	}

	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		String[] words = commandLine.split(" ");
		Command command = commands.get(words[0].toLowerCase());
		if (command == null) {
			sender.sendMessage("Unknown command: " + commandLine);
			return false;
		}
		try {
			return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
		} catch (RuntimeException e) {
			sender.sendMessage("An internal error occurred while attempting to perform this command");
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Every online player and the console get the line with no permission check, unlike Bukkit,
	 * which sends only to holders of its user broadcast permission.
	 */
	public int broadcastMessage(String message) {
		for (Player player : getOnlinePlayers()) player.sendMessage(message);
		console.sendMessage(message);
		return players.size();
	}

	public Command getPluginCommand(String name) {
		return commands.get(name.toLowerCase());
	}

	/**
	 * A name matches here only in full, whatever its case. Bukkit's getPlayer also falls back to
	 * the closest online name that starts with the given text.
	 */
	public Player getPlayer(String name) {
		return players.get(name.toLowerCase());
	}

	public Collection<? extends Player> getOnlinePlayers() {
		return players.values();
	}

	public ConsoleCommandSender getConsoleSender() {
		return console;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public Messenger getMessenger() {
		return messenger;
	}
}
