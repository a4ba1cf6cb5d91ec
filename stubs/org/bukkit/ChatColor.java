// Stand-in for the Bukkit API, written for this plugin: not the real server (see README).
package org.bukkit;

public enum ChatColor {
	GREEN('a'), BOLD('l');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00a7" + code;
	}
}
