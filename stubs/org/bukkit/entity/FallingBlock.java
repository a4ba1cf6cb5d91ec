// Stand-in for the Bukkit API, written for this plugin: not the real server (see README).
package org.bukkit.entity;

import org.bukkit.Server;

public class FallingBlock extends Entity {
	public FallingBlock(Server server, String name) {
		super(server, name);
	}

	/** Nothing lands in the stand-in world, so there is no item to drop or keep. */
	public void setDropItem(boolean drop) {
	}
}
