/* Stand-in of the metrics client: no metrics service is reachable and this plug-in has no id. */
package com.qualedex;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class Metrics {
	public Metrics(JavaPlugin plugin) {
		Bukkit.getLogger().info("[QualeDex] Metrics stand-in: no usage data is sent.");
	}
}
