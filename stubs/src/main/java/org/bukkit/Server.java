/*
 * Stand-in of the server API, and the start: it loads the plug-in that plugin.yml names, then
 * runs the lines typed on standard input as the console and drives the scheduler's ticks.
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {
	private BukkitScheduler scheduler = new BukkitScheduler();
	private Map<String, PluginCommand> commands = new HashMap<String, PluginCommand>();
	
	// The console has every permission and prints what it is sent, without colour codes.
	private CommandSender console = new CommandSender() {
		public void sendMessage(String message) {
			System.out.println(message.replaceAll("\u00A7.", ""));
		}
		
		public boolean hasPermission(String name) {
			return true;
		}
	};
	
	public BukkitScheduler getScheduler() {
		return scheduler;
	}
	
	public CommandSender getConsoleSender() {
		return console;
	}
	
	public PluginCommand getPluginCommand(String name) {
		return commands.get(name.toLowerCase());
	}
	
	/**
	 * A line whose first word is a plug-in command runs it with the rest as arguments. Any other
	 * line is only logged: this stand-in has no game commands.
	 */
	public boolean dispatchCommand(CommandSender sender, String line) {
		String[] words = line.split(" ");
		PluginCommand command = getPluginCommand(words[0]);
		if (command == null) {
			Bukkit.getLogger().info("Server command: " + line);
			return false;
		}
		return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
	}
	
	/**
	 * Creates the main class that plugin.yml names, gives it its data folder under pluginsFolder
	 * and its commands, then enables it.
	 */
	@SuppressWarnings("unchecked")
	public JavaPlugin load(File pluginsFolder) throws Exception {
		Map<String, Object> description = new Yaml().load(Server.class.getClassLoader().getResourceAsStream("plugin.yml"));
		JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(this, new File(pluginsFolder, (String) description.get("name")));
		for (String name : ((Map<String, Object>) description.get("commands")).keySet())
			commands.put(name.toLowerCase(), new PluginCommand(name));
		plugin.onEnable();
		return plugin;
	}
	
	/**
	 * On this thread, 20 ticks a second: each tick runs the lines typed since the last one, then
	 * the due tasks. "stop" or the end of input disables the plug-in and returns.
	 */
	public void run(JavaPlugin plugin, InputStream input) throws InterruptedException {
		final BufferedReader reader = new BufferedReader(new InputStreamReader(input));
		final BlockingQueue<String> lines = new LinkedBlockingQueue<String>();
		Thread thread = new Thread() {
			public void run() {
				try {
					String line;
					while ((line = reader.readLine()) != null)
						lines.add(line);
				} catch (IOException exception) { }
				lines.add("stop");
			}
		};
		thread.setDaemon(true);
		thread.start();
		
		while (true) {
			String line;
			while ((line = lines.poll()) != null) {
				line = line.trim();
				if (line.startsWith("/"))
					line = line.substring(1);
				if (line.equals("stop")) {
					plugin.onDisable();
					return;
				}
				if (line.length() > 0)
					dispatchCommand(console, line);
			}
			scheduler.tick();
			Thread.sleep(50);
		}
	}
	
	public static void main(String[] args) throws Exception {
		System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%n");
		Server server = new Server();
		server.run(server.load(new File("plugins")), System.in);
		System.exit(0);
	}
}
