// Stand-in for the Bukkit API, written for this plugin: not the real server (see README).
package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.Map;

/** Keys and values in the order they were set; a dotted path such as "auto.delay" goes into sections. */
public class ConfigurationSection {
	private final Map<String, Object> values = new LinkedHashMap<String, Object>();

	public Object get(String path) {
		int dot = path.indexOf('.');
		if (dot < 0)
			return values.get(path);
		ConfigurationSection s = getConfigurationSection(path.substring(0, dot));
		return s == null ? null : s.get(path.substring(dot + 1));
	}

	public void set(String path, Object value) {
		int dot = path.indexOf('.');
		if (dot < 0)
			values.put(path, value);
		else if (isConfigurationSection(path.substring(0, dot)))
			getConfigurationSection(path.substring(0, dot)).set(path.substring(dot + 1), value);
		else
			createSection(path.substring(0, dot)).set(path.substring(dot + 1), value);
	}

	public boolean isBoolean(String path) { return get(path) instanceof Boolean; }
	public boolean getBoolean(String path) { return Boolean.TRUE.equals(get(path)); }
	public boolean isInt(String path) { return get(path) instanceof Integer; }
	public int getInt(String path) { return get(path) instanceof Number ? ((Number) get(path)).intValue() : 0; }
	public boolean isConfigurationSection(String path) { return get(path) instanceof ConfigurationSection; }

	public ConfigurationSection getConfigurationSection(String path) {
		return isConfigurationSection(path) ? (ConfigurationSection) get(path) : null;
	}

	public ConfigurationSection createSection(String path) {
		ConfigurationSection s = new ConfigurationSection();
		set(path, s);
		return s;
	}

	/** Takes the values of a map as YAML gives them, a nested map becoming a section. */
	protected void fill(Map<?, ?> map) {
		for (Map.Entry<?, ?> e : map.entrySet())
			if (e.getValue() instanceof Map)
				createSection(String.valueOf(e.getKey())).fill((Map<?, ?>) e.getValue());
			else
				values.put(String.valueOf(e.getKey()), e.getValue());
	}

	protected Map<String, Object> toMap() {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (Map.Entry<String, Object> e : values.entrySet())
			map.put(e.getKey(), e.getValue() instanceof ConfigurationSection ? ((ConfigurationSection) e.getValue()).toMap() : e.getValue());
		return map;
	}
}
