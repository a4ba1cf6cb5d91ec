// Stand-in for the Bukkit API, written for this plugin: not the real server (see README).
package org.bukkit.entity;

import org.bukkit.Server;
import org.bukkit.util.Vector;

/** An entity only logs what happens to it; nothing moves in the stand-in world. */
public class Entity {
	protected final Server server;
	protected final String name;

	public Entity(Server server, String name) {
		this.server = server;
		this.name = name;
	}

	public void setVelocity(Vector velocity) {
		server.getLogger().info(name + " flies " + velocity);
	}
}
