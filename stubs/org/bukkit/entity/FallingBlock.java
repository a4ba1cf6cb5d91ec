// Stand-in for the Bukkit API, written for this plugin: not the real server (see README).
package org.bukkit.entity;

import org.bukkit.Server;

public class FallingBlock extends Entity {
	private boolean dropItem = true;

	public FallingBlock(Server server, String name) {
		super(server, name);
	}

	public void setDropItem(boolean drop) {
		dropItem = drop;
	}
}
