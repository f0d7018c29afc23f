/* Stand-in of the server API: the base of a plug-in, with its data folder and config.yml. */
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;

public abstract class JavaPlugin {
	private Server server;
	private File configFile;
	private FileConfiguration config;
	
	/**
	 * Called by the server when it loads the plug-in, before onEnable.
	 */
	public final void init(Server server, File dataFolder) {
		this.server = server;
		this.configFile = new File(dataFolder, "config.yml");
	}
	
	public Server getServer() {
		return server;
	}
	
	/**
	 * Reads config.yml on the first call and keeps that object.
	 */
	public FileConfiguration getConfig() {
		if (config == null) {
			config = new FileConfiguration();
			try {
				config.load(configFile);
			} catch (IOException exception) {
				Bukkit.getLogger().log(Level.SEVERE, "Could not load " + configFile, exception);
			}
		}
		return config;
	}
	
	public void saveConfig() {
		try {
			getConfig().save(configFile);
		} catch (IOException exception) {
			Bukkit.getLogger().log(Level.SEVERE, "Could not save " + configFile, exception);
		}
	}
	
	/**
	 * Copies the plug-in's own config.yml to the data folder when the file is absent there.
	 */
	public void saveDefaultConfig() {
		if (configFile.exists())
			return;
		InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml");
		if (in == null)
			throw new IllegalArgumentException("The plug-in has no config.yml");
		try {
			configFile.getParentFile().mkdirs();
			Files.copy(in, configFile.toPath());
			in.close();
		} catch (IOException exception) {
			Bukkit.getLogger().log(Level.SEVERE, "Could not save " + configFile, exception);
		}
	}
	
	/**
	 * The command declared in plugin.yml, or null.
	 */
	public PluginCommand getCommand(String name) {
		return server.getPluginCommand(name);
	}
	
	public void onEnable() {
	}
	
	public void onDisable() {
	}
}
