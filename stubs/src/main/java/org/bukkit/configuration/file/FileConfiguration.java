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
import org.bukkit.configuration.MemoryConfiguration;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration extends MemoryConfiguration {
	private Map<String, Object> defaults = new LinkedHashMap<String, Object>();
	private boolean copyDefaults;
	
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
	 * An absent path reads its default; a section default is first created, empty, in the config.
	 */
	public Object get(String path) {
		Object value = super.get(path);
		if (value == null && defaults.get(path) instanceof ConfigurationSection)
			set(path, value = new LinkedHashMap<String, Object>());
		return value != null ? value : defaults.get(path);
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
				if (super.get(entry.getKey()) == null)
					set(entry.getKey(), get(entry.getKey()));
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
