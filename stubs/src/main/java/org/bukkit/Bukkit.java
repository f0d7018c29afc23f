/* Stand-in of the server API: gives the server's logger. */
package org.bukkit;

import java.util.logging.Logger;

public class Bukkit {
	private static final Logger logger = Logger.getLogger("Server");
	
	public static Logger getLogger() {
		return logger;
	}
}
