/*
 * Handles the /cron command, which lets a sender with qualedex.configure create, delete, list and
 * edit named cron jobs stored under "crons" in the plugin's config. The first argument picks the
 * action, and later arguments are read by position. For commands, the text is rebuilt from every
 * word after the cron name. Each change is set on the shared config, saved, then mirrored in the
 * scheduler through TaskUtil. The config must change before a restart, because restarts read
 * seconds and commands back from it.
 */
package com.qualedex;

import com.qualedex.util.ConfigUtil;
import com.qualedex.util.TaskUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;

public class CommandListener implements CommandExecutor {
	private Plugin plugin;
	/**
	 * This is the same object the plugin loaded, so edits made here are what plugin.saveConfig()
	 * writes and what TaskUtil reads back.
	 */
	private FileConfiguration config;
	
	/**
	 * The config reference is copied once, so this must be built after Plugin.config is assigned,
	 * as onEnable does.
	 */
	public CommandListener(Plugin instance) {
		this.config = instance.config;
		this.plugin = instance;
	}
	
	/**
	 * Returns false only for other commands. Senders without qualedex.configure get true and no
	 * message.
	 */
	public boolean onCommand(CommandSender sender, Command command, String commandLabel, String[] args) {
		if (!command.getName().equalsIgnoreCase("cron"))
			return false;
		if (!sender.hasPermission("qualedex.configure"))
			return true;
		// With no arguments, the version banner in the else branch at the bottom is sent instead.
		if (args.length > 0) {
			if (args[0].equalsIgnoreCase("help")) {
				sender.sendMessage(ChatColor.AQUA + "You are running QualeDex version 1.0.");
				sender.sendMessage(ChatColor.GREEN + "Here are commands that you should get familiar with:");
				sender.sendMessage(ChatColor.GREEN + "/cron add " + ChatColor.GOLD + "name seconds" + ChatColor.AQUA + " - addes a cron + the amount of seconds it will wait before running again");
				sender.sendMessage(ChatColor.GREEN + "/cron remove " + ChatColor.GOLD + "name" + ChatColor.AQUA + " - removes a cron job");
				sender.sendMessage(ChatColor.GREEN + "/cron command add " + ChatColor.GOLD + "cron-name command" + ChatColor.AQUA + " - adds a command to run to a specific cron");
				sender.sendMessage(ChatColor.GREEN + "/cron command remove " + ChatColor.GOLD + "cron-name command" + ChatColor.AQUA + " - removes a command from a specific cron");
				sender.sendMessage(ChatColor.GREEN + "/cron seconds " + ChatColor.GOLD + "cron-name seconds" + ChatColor.AQUA + " - edits the amount of seconds the cron will wait before running again");
				sender.sendMessage(ChatColor.GREEN + "/cron list" + ChatColor.GOLD + " - lists all registered cron jobs");
			} else if (args[0].equalsIgnoreCase("add")) {
				// Needs a name and seconds, e.g. /cron add backup 300 gives args
				// {"add","backup","300"}, length 3.
				if (args.length > 2) {
					// Names are compared exactly, so "Backup" and "backup" count as separate
					// crons.
					if (!ConfigUtil.cronExists(args[1], plugin)) {
						if (ConfigUtil.isInt(args[2], plugin)) {
							config.set("crons." + args[1] + ".seconds", Integer.parseInt(args[2]));
							// A new job starts with an empty command list; commands are added
							// later with /cron command add.
							config.set("crons." + args[1] + ".commands", new ArrayList<String>());
							plugin.saveConfig();
							
							// The new task runs nothing until a command is added, which restarts
							// it with the stored list.
							TaskUtil.startRepeatingTask(plugin, args[1], Integer.parseInt(args[2]));
							
							sender.sendMessage(ChatColor.GREEN + "Added cron job " + args[1] + " to run every " + args[2] + " seconds. To see how to edit the commands they run, type /cron help");
						} else {
							sender.sendMessage(ChatColor.RED + "Seconds must be an integer. Type /cron help.");
						}
					} else {
						sender.sendMessage(ChatColor.RED + "A cron job with that name already exists.");
					}
				} else {
					sender.sendMessage(ChatColor.RED + "Invalid usage. Type /cron help.");
				}
			} else if (args[0].equalsIgnoreCase("remove")) {
				if (args.length > 1) {
					if (ConfigUtil.cronExists(args[1], plugin)) {
						// Setting the whole section to null deletes its seconds and commands keys
						// together.
						config.set("crons." + args[1], null);
						plugin.saveConfig();
						
						sender.sendMessage(ChatColor.GREEN + "Removed the cron " + args[1] + ".");
						
						// Stops the scheduled task and drops its id from cronMap, so nothing runs
						// for this name afterwards.
						TaskUtil.cancelRepeatingTask(plugin, args[1]);
					} else {
						sender.sendMessage(ChatColor.RED + "There is no exsiting cron with the name " + args[1] + ".");
					}
				}
			} else if (args[0].equalsIgnoreCase("command")) {
				// At least one word of command text is needed, e.g. /cron command add backup say
				// hi has length 5, and combineArgs(args, 3) yields "say hi".
				if (args.length > 3) {
					if (args[1].equalsIgnoreCase("add")) {
						if (ConfigUtil.cronExists(args[2], plugin)) {
							ConfigUtil.addList("crons." + args[2] + ".commands", ConfigUtil.combineArgs(args, 3), plugin);
							plugin.saveConfig();
							
							// A running task keeps the command list it was built with, so it is
							// replaced by one that reads the updated list.
							TaskUtil.restartRepeatingTask(plugin, args[2]);
							
							sender.sendMessage(ChatColor.GREEN + "Added command to cron successfully.");
						} else {
							sender.sendMessage(ChatColor.RED + "A cron with the name " + args[2] + " does not exist.");
						}
					} else if (args[1].equalsIgnoreCase("remove")) {
						if (ConfigUtil.cronExists(args[2], plugin)) {
							// The joined text must equal a stored entry exactly, including case
							// and single spacing between words.
							if (ConfigUtil.listContains("crons." + args[2] + ".commands", ConfigUtil.combineArgs(args, 3), plugin)) {
								ConfigUtil.removeList("crons." + args[2] + ".commands", ConfigUtil.combineArgs(args, 3), plugin);
								plugin.saveConfig();
								
								TaskUtil.restartRepeatingTask(plugin, args[2]);
								
								sender.sendMessage(ChatColor.GREEN + "Removed command from cron successfully.");
							}
						} else {
							sender.sendMessage(ChatColor.RED + "A cron with the name " + args[2] + " does not exist.");
						}
					} else {
						sender.sendMessage(ChatColor.RED + "Invalid usage. Type /cron help.");
					}
				} else {
					sender.sendMessage(ChatColor.RED + "Invalid usage. Type /cron help.");
				}
			} else if (args[0].equalsIgnoreCase("seconds")) {
				if (args.length > 2) {
					if (ConfigUtil.cronExists(args[1], plugin)) {
						if (ConfigUtil.isInt(args[2], plugin)) {
							// Only seconds change here; the stored commands are kept.
							config.set("crons." + args[1] + ".seconds", Integer.parseInt(args[2]));
							plugin.saveConfig();
							
							// The period is fixed when a task is scheduled, so the task is
							// cancelled and rescheduled to take the new value.
							TaskUtil.restartRepeatingTask(plugin, args[1]);
							
							sender.sendMessage(ChatColor.GREEN + "Changed cron seconds.");
						} else {
							sender.sendMessage(ChatColor.RED + "Seconds must be an integer. Type /cron help.");
						}
					} else {
						sender.sendMessage(ChatColor.RED + "A cron with the name " + args[1] + " does not exist.");
					}
				} else {
					sender.sendMessage(ChatColor.RED + "Invalid usage. Type /cron help.");
				}
			} else if (args[0].equalsIgnoreCase("list")) {
				if (args.length == 1) {
					ConfigurationSection cronsSection = config.getConfigurationSection("crons");
					// getKeys(false) returns only the top-level cron names, not their seconds or
					// commands subkeys.
					Set<String> cronNames = cronsSection.getKeys(false);
					if (cronNames.size() != 0) {
						sender.sendMessage(ChatColor.AQUA + "All Crons, cron-name/seconds");
						
						Iterator<String> iterator = cronNames.iterator();
						
						while (iterator.hasNext()) {
							String cronName = iterator.next();
							
							// getInt gives 0 when the seconds key is missing.
							int seconds = config.getInt("crons." + cronName + ".seconds");
							
							sender.sendMessage(ChatColor.GREEN + "- " + cronName + ChatColor.GOLD + "/" + ChatColor.GREEN + seconds);
						}
						
						// Returning here means the "No registered crons" line below is sent only
						// when the name set is empty.
						return true;
					}
					sender.sendMessage(ChatColor.AQUA + "No registered crons. Type /cron help to see how.");
				} else {
					sender.sendMessage(ChatColor.RED + "Invalid usage. Type /cron help.");
				}
			} else {
				sender.sendMessage(ChatColor.RED + "Unknown action. Type /cron help for help.");
			}
		} else {
				sender.sendMessage(ChatColor.GREEN + "You are running QualeDex version 1.0.");
				sender.sendMessage(ChatColor.GREEN + "It is a good idea to check for a new update here:");
				sender.sendMessage(ChatColor.GOLD + "" + ChatColor.UNDERLINE + "https://dev.bukkit.org/projects/QualeDex");
				sender.sendMessage(ChatColor.AQUA + "Type " + ChatColor.GOLD + "/cron help" + ChatColor.AQUA + " for help.");
		}
			
		return true;
	}
}
