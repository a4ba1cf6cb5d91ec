// Stand-in for the Bukkit API, written for this plugin: not the real server (see README).
package org.bukkit.block;

public enum BlockFace {
	NORTH, EAST, SOUTH, WEST, NORTH_EAST, NORTH_WEST, SOUTH_EAST, SOUTH_WEST
}
