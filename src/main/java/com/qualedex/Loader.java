package com.qualedex;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.bukkit.Server;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.MemoryConfiguration;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Reads the config at enable and schedules one repeating task for each stored cron.
 */
public class Loader {
	/**
	 * The purpose of this method is to load the config file and return its value
	 * @param Plugin plugin - the Plugin to use for loading the config
	 * @return FileConfiguration - the config file
	 */
	public static FileConfiguration loadConfig(Plugin plugin) {
		// The shipped config.yml is written first, so the config read below holds its "crons".
		plugin.saveDefaultConfig();
		
		FileConfiguration config = plugin.getConfig();
		
		// An empty "crons" section is the default, created in the config when the key is absent.
		config.addDefault("crons", new MemoryConfiguration());
		
		config.options().copyDefaults(true);
		
		return config;
	}
	
	/**
	 * The purpose of this method is to load all crons and schedule them
	 * @param Plugin plugin - the current plugin instance
	 */
	public static void loadCrons(final Plugin plugin) {
		// This relies on plugin.config, so loadConfig must run first.
		FileConfiguration config = plugin.config;
		
		ConfigurationSection cronsSection = config.getConfigurationSection("crons");
		Set<String> cronNames = cronsSection.getKeys(false);
		
		Iterator<String> iterator = cronNames.iterator();
		
		BukkitScheduler scheduler = plugin.getServer().getScheduler();
		
		while (iterator.hasNext()) {
			final String cronName = iterator.next();
			
			final List<String> commands = config.getStringList("crons." + cronName + ".commands");
			final int seconds = config.getInt("crons." + cronName + ".seconds");
			
			Runnable runnable = new Runnable() {
				public void run() {
					Server bukkitServer = plugin.getServer();
					
					Iterator<String> iterator = commands.iterator();
					
					while (iterator.hasNext()) {
						String command = iterator.next();
						
						// The first character of each entry is dropped, so stored "/say hi" runs
						// "say hi" as the console. Each entry needs at least one character.
						command = command.substring(1);
						
						bukkitServer.dispatchCommand(bukkitServer.getConsoleSender(), command);
					}
				}
			};
			
			// The interval is in ticks at 20 per second, so 60 seconds is 1200 ticks. A delay of 0
			// runs it at once.
			int taskId = scheduler.scheduleSyncRepeatingTask(plugin, runnable, 0, (seconds*20L));
			
			plugin.cronMap.put(cronName, taskId);
		}
	}
}
