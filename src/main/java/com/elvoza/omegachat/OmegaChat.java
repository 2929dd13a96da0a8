/*
 * The plugin entry point. onEnable stores the static instance that other classes schedule and send
 * through, registers the omegachat:alert channel in both directions, attaches listeners and
 * command executors, and writes default config. It then starts auto-messages and an update check
 * according to Services flags. Later, a delayed task asks PlaceholderAPI through console commands
 * to download expansions for enabled hooks and reload. Incoming alert messages are rendered with
 * the broadcast format and shown to all players and the console.
 */
package com.elvoza.omegachat;

import com.elvoza.chatevent.ChatEvent;
import com.elvoza.chatevent.CommandsEvent;
import com.elvoza.chatevent.JoinEvent;
import com.elvoza.chatevent.Omega;
import com.elvoza.chatevent.QuitEvent;
import com.elvoza.omegachat.config.Messages;
import com.elvoza.omegachat.config.Services;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.messaging.PluginMessageListener;

public class OmegaChat extends JavaPlugin implements PluginMessageListener{
	ConsoleCommandSender console = Bukkit.getConsoleSender();
	public static OmegaChat plugin;
	@Override
	public void onEnable(){
		// This is set first because AutoMessages and Commands.sendMessage reach the plugin through
		// this static field.
		plugin = this;
		getServer().getMessenger().registerOutgoingPluginChannel(this, "omegachat:alert");
    	getServer().getMessenger().registerIncomingPluginChannel(this, "omegachat:alert", this);
		this.registerListeners(this, new ChatEvent());
		this.registerListeners(this, new JoinEvent());
		this.registerListeners(this, new CommandsEvent());
		this.registerListeners(this, new QuitEvent());
		// A separate JoinEvent instance also listens on a second incoming channel.
		getServer().getMessenger().registerIncomingPluginChannel(this, "my:channel", new JoinEvent());
		// Each command gets its own Commands instance. Spy, reply and off state are still shared
		// because those maps are static.
		getCommand("socialspy").setExecutor(new Commands());
		getCommand("msg").setExecutor(new Commands());
		getCommand("pm").setExecutor(new Commands());
		getCommand("w").setExecutor(new Commands());
		getCommand("whisper").setExecutor(new Commands());
		getCommand("bc").setExecutor(new Commands());
		getCommand("broadcast").setExecutor(new Commands());
		getCommand("bcast").setExecutor(new Commands());
		getCommand("r").setExecutor(new Commands());
		getCommand("reply").setExecutor(new Commands());
		getCommand("fc").setExecutor(new ChatControl());
		getCommand("freezechat").setExecutor(new ChatControl());
		getCommand("cc").setExecutor(new ChatControl());
		getCommand("clearchat").setExecutor(new ChatControl());
		getCommand("omegachat").setExecutor(new Omega());
		final FileConfiguration config = this.getConfig();
		// copyDefaults followed by saveConfig writes bundled default keys that are missing from
		// the saved config.
		config.options().copyDefaults(true);
		saveConfig();
		Services s = new Services();
		// Auto-messages start before the update-check gate, so they run even when that service is
		// off.
		if(s.getService("auto-messages")) new AutoMessages();
		SpigotUpdater updater = new SpigotUpdater(this, 60115);
		// When update checks are disabled, the method returns here, which also skips scheduling
		// the hook download task below.
		if(!s.getService("check-for-updates")) return;
		try{
			if(updater.checkForUpdates()){
        		console.sendMessage(ChatColor.translateAlternateColorCodes('&', "&b[&3&lOmegaChat&b] &aAn Update was found! New version: &2" + updater.getLatestVersion() + " &adownload: &2" + updater.getResourceURL()));
		   	} 
		}catch (Exception e){
			console.sendMessage(ChatColor.RED + "Could not check for updates!");
	    	e.printStackTrace();
	    }
		// This runs 60 ticks after enable on the main thread, not inline, and dispatches
		// PlaceholderAPI console commands.
		Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable(){
			public void run() {
				if(config.getBoolean("hooks.AcidIsland")){
					Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "papi ecloud download acidisland");
				}
				if(config.getBoolean("hooks.ASkyBlock")){
					Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "papi ecloud download askyblock");
				}
				if(config.getBoolean("hooks.DeluxeTags")){
					Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "papi ecloud download deluxetags");
				}
				if(config.getBoolean("hooks.Essentials")){
					Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "papi ecloud download essentials");
				}
				if(config.getBoolean("hooks.EZRanksPro")){
					Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "papi ecloud download ezrankspro");
				}
				if(config.getBoolean("hooks.Factions")){
					Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "papi ecloud download factions");
				}
				if(config.getBoolean("hooks.killStats")){
					Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "papi ecloud download killstats");
				}
				if(config.getBoolean("hooks.marriage")){
					Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "papi ecloud download marriage");
				}
				if(config.getBoolean("hooks.Multiverse")){
					Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "papi ecloud download multiverse");
				}
				if(config.getBoolean("hooks.Vault")){
					Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "papi ecloud download vault");
				}
				// The player and server expansions are downloaded regardless of hook settings.
				// papi reload comes last so the downloads are loaded.
				Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "papi ecloud download player");
				Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "papi ecloud download server");
				Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "papi reload");
			}
		}, 60L);
	}
	
	@Override
	public void onDisable(){
		plugin = null;
	}
	
	@Override
	public void onPluginMessageReceived(String channel, Player player, byte[] bytes){
		// Messages on any other channel are ignored here.
		if(!channel.equals("omegachat:alert")) {
         return;
		}
	    ByteArrayInputStream stream = new ByteArrayInputStream(bytes);
	    DataInputStream in = new DataInputStream(stream);
	    // If readUTF fails, bc stays empty and the broadcast format is still shown with an empty
	    // message.
	    String bc = "";
	    try{
	    	bc = in.readUTF();
	    }catch (IOException e){
	    	e.printStackTrace();
	    }
	    Messages msgs = new Messages();
    	String message = msgs.getBroadcast();
    	message = message.replace("%message%", bc);
    	BaseComponent msg = new TextComponent(TextComponent.fromLegacyText(message));
    	// The tooltip is the broadcast event tooltip as returned, with no placeholder replacement
    	// on this path.
    	msg.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(msgs.craftEventTooltip("broadcast")).create()));
    	sendMessage(msg);
	}
	
	private void sendMessage(BaseComponent msg){
    	for(Player p : Bukkit.getOnlinePlayers()){
    		p.spigot().sendMessage(msg);
    	}
    	console.sendMessage(msg.toPlainText());
    }
	
	/**
	 * Registers each listener given under the same plugin, in argument order.
	 */
	public void registerListeners(Plugin pl, Listener ... listeners){
		for(Listener listener : listeners){
			Bukkit.getPluginManager().registerEvents(listener, pl);
		}
	}
}
