/* Stand-in of the server API: a config held in memory only. */
package org.bukkit.configuration;

import java.util.LinkedHashMap;

public class MemoryConfiguration extends ConfigurationSection {
	public MemoryConfiguration() {
		super(new LinkedHashMap<String, Object>());
	}
}
