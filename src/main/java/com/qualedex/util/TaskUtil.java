/*
 * Keeps the scheduler in step with the stored crons, using plugin.cronMap to map each cron name to
 * its repeating task id. Restarting cancels the old task, then schedules one built from the
 * seconds and commands in the config at that moment, so the config must be updated first. Periods
 * are seconds times 20 ticks with no initial delay, e.g. 300 seconds is 6000 ticks.
 */
package com.qualedex.util;

import com.qualedex.Plugin;

import java.util.Iterator;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.scheduler.BukkitScheduler;

public class TaskUtil {
	public static void cancelRepeatingTask(Plugin plugin, String name) {
		BukkitScheduler scheduler = plugin.getServer().getScheduler();
		
		scheduler.cancelTask(plugin.cronMap.get(name));
		plugin.cronMap.remove(name);
	}
	
	public static void startRepeatingTask(Plugin plugin, String name, int seconds) {
		BukkitScheduler scheduler = plugin.getServer().getScheduler();
		
		Runnable runnable = new Runnable() {
			public void run() {
				//do nothing, because there are no commands
			}
		};
		
		int taskId = scheduler.scheduleSyncRepeatingTask(plugin, runnable, 0, (seconds*20L));
		
		plugin.cronMap.put(name, taskId);
	}
	
	public static void restartRepeatingTask(final Plugin plugin, String name) {
		FileConfiguration config = plugin.config;
		
		//cancel it
		cancelRepeatingTask(plugin, name);
		
		//reschedule it
		BukkitScheduler scheduler = plugin.getServer().getScheduler();
		
		final List<String> commands = config.getStringList("crons." + name + ".commands");
		int seconds = config.getInt("crons." + name + ".seconds");
		
		Runnable runnable = new Runnable() {
			public void run() {
				Server bukkitServer = plugin.getServer();
				
				Iterator<String> iterator = commands.iterator();
				
				while (iterator.hasNext()) {
					String command = iterator.next();
					
					// Drops the first character of each stored entry before the console dispatches
					// it, e.g. "/say hi" runs "say hi".
					command = command.substring(1);
					
					bukkitServer.dispatchCommand(bukkitServer.getConsoleSender(), command);
				}
			}
		};
		
		int taskId = scheduler.scheduleSyncRepeatingTask(plugin, runnable, 0, (seconds*20L));
		
		plugin.cronMap.put(name, taskId);
	}
}
