// Stand-in for the Bukkit API, written for this plugin: not the real server (see README).
package org.bukkit.entity;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;

/** A player holds no permission; what is sent to it is logged. */
public class Player extends Entity implements CommandSender {

	public Player(String name, Server server) {
		super(server, name);
	}

	public String getName() { return name; }

	public boolean hasPermission(String permission) {
		return false;
	}

	public void sendMessage(String message) {
		server.getLogger().info("to " + name + ": " + message);
	}
}
