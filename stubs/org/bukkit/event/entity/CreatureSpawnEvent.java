// Stand-in for the Bukkit API, written for this plugin: not the real server (see README).
package org.bukkit.event.entity;

public class CreatureSpawnEvent {
	public enum SpawnReason {
		CUSTOM
	}
}
