// Stand-in for the Bukkit API, written for this plugin: not the real server (see README).
package org.bukkit;

public enum TreeType {
	TREE, BIG_TREE, REDWOOD, TALL_REDWOOD, BIRCH, JUNGLE, SMALL_JUNGLE, JUNGLE_BUSH, SWAMP, RED_MUSHROOM, BROWN_MUSHROOM
}
