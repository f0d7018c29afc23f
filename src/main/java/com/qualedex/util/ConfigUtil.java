package com.qualedex.util;

import com.qualedex.Plugin;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;

public class ConfigUtil {
	/**
	 * The name must match exactly, as the config keys and cronMap do.
	 */
	public static boolean cronExists(String name, Plugin plugin) {
		FileConfiguration config = plugin.config;
		
		ConfigurationSection cronsSection = config.getConfigurationSection("crons");
		Set<String> cronNames = cronsSection.getKeys(false);
		
		Iterator<String> iterator = cronNames.iterator();
		
		while (iterator.hasNext()) {
			String cronName = iterator.next();
			
			if (cronName.equals(name))
				return true;
		}
		
		return false;
	}
	
	/**
	 * True for any value in int range, negatives included. Text that overflows, such as
	 * "3000000000", gives false.
	 */
	public static boolean isInt(String input, Plugin plugin) {
		try {
			Integer.parseInt(input);
			return true;
		} catch (NumberFormatException exception) { }
		return false;
	}
	
	/**
	 * The purpose of this method is to add a string to a list
	 * @param String path - the path to set the list
	 * @param String value - the value to add the the list
	 * @param Plugin plugin - the plugin class instance
	 */
	public static void addList(String path, String value, Plugin plugin) {
		FileConfiguration config = plugin.config;
		
		// Duplicates are appended, not rejected. This method saves on its own, so a caller's later
		// save only repeats it.
		List<String> list = config.getStringList(path);
		
		list.add(value);
		
		config.set(path, list);
		plugin.saveConfig();
	}
	
	/**
	 * The purpose of this method is to remove a string from a list
	 * @param String path - the path to set the list
	 * @param String value - the value to remove the the list
	 * @param Plugin plugin - the plugin class instance
	 */
	public static void removeList(String path, String value, Plugin plugin) {
		FileConfiguration config = plugin.config;
		
		List<String> list = config.getStringList(path);
		
		// Removes only the first entry that equals value exactly.
		list.remove(value);
		
		config.set(path, list);
		plugin.saveConfig();
	}
	
	/**
	 * The purpose of this method is to combine a list of string and return the output
	 * @param String[] args - the arguments you want to combine
	 * @param int fromIndex - the index in which you wish to start combining from
	 * @return String - the combined output
	 */
	public static String combineArgs(String[] args, int fromIndex) {
		// For example, args {"command","add","job","say","hi"} from 3 gives "say hi". A fromIndex
		// at or past the end gives "".
		StringBuilder sb = new StringBuilder();
		
		for (int i = fromIndex; i < args.length; i++) {
			sb.append(args[i]);
			
			if (i != args.length-1)
				sb.append(" ");
		}
		
		return sb.toString();
	}
	
	public static boolean listContains(String path, String item, Plugin plugin) {
		FileConfiguration config = plugin.config;
		
		List<String> list = config.getStringList(path);
		
		Iterator<String> iterator = list.iterator();
		
		while (iterator.hasNext()) {
			String current = iterator.next();
			
			// The comparison is exact, as in removeList.
			if (current.equals(item))
				return true;
		}
		
		return false;
	}
}
