package com.qualedex;

import java.util.HashMap;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Holds the shared config and the map from cron name to task id that the commands keep in step
 * with the file.
 */
public class Plugin extends JavaPlugin {
	public FileConfiguration config;
	
	 /* format
	  * - the key is the String cron name
	  * - the value is an Integer: the id of the scheduled repeating task
	  */
	public HashMap<String, Integer> cronMap = new HashMap<String, Integer>();
	
	public void onEnable() {
		//so we can view metrics
		new Metrics(this);
		
		//run various methods to load the plugin
		this.config = Loader.loadConfig(this);
		// The config must be loaded before crons are scheduled and before the listener copies it.
		Loader.loadCrons(this);
		
		this.getCommand("cron").setExecutor(new CommandListener(this));
		
		Bukkit.getLogger().log(Level.INFO, "[QualeDex] This plugin has been enabled!");
	}
	
	public void onDisable() {
		Bukkit.getLogger().log(Level.INFO, "[QualeDex] This plugin has been disabled!");
	}
}
