/* Stand-in of the server API: a config loaded from and saved to a YAML file. */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration extends ConfigurationSection {
	private Map<String, Object> defaults = new LinkedHashMap<String, Object>();
	private boolean copyDefaults;
	
	public FileConfiguration() {
		super(new LinkedHashMap<String, Object>());
	}
	
	public void addDefault(String path, Object value) {
		defaults.put(path, value);
	}
	
	public Options options() {
		return new Options();
	}
	
	public class Options {
		public Options copyDefaults(boolean value) {
			copyDefaults = value;
			return this;
		}
	}
	
	/**
	 * A missing file leaves the config empty.
	 */
	public void load(File file) throws IOException {
		if (!file.exists())
			return;
		InputStream in = new FileInputStream(file);
		try {
			Map<String, Object> values = new Yaml().load(in);
			if (values != null)
				map.putAll(values);
		} finally {
			in.close();
		}
	}
	
	/**
	 * With copyDefaults, each default whose path is absent is written too.
	 */
	public void save(File file) throws IOException {
		if (copyDefaults) {
			for (Map.Entry<String, Object> entry : defaults.entrySet()) {
				if (get(entry.getKey()) == null)
					set(entry.getKey(), entry.getValue());
			}
		}
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		file.getParentFile().mkdirs();
		Writer out = new FileWriter(file, StandardCharsets.UTF_8);
		try {
			new Yaml(options).dump(map, out);
		} finally {
			out.close();
		}
	}
}
