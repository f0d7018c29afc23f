/* Stand-in of the server API: whoever sends a command, the console or a player. */
package org.bukkit.command;

public interface CommandSender {
	public void sendMessage(String message);
	
	public boolean hasPermission(String name);
}
