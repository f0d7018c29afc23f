/* Stand-in of the server API: only the colours and formats the plug-in uses. */
package org.bukkit;

public enum ChatColor {
	AQUA('b'), GREEN('a'), GOLD('6'), RED('c'), UNDERLINE('n');
	
	private final char code;
	
	private ChatColor(char code) {
		this.code = code;
	}
	
	public String toString() {
		return "\u00A7" + code;
	}
}
