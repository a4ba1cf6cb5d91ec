// Stand-in for the Bukkit API, written for this plugin: not the real server (see README).
package org.bukkit.util;

public class Vector {
	private double x, y, z;

	public Vector(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Vector setX(double x) { this.x = x; return this; }
	public Vector setZ(double z) { this.z = z; return this; }

	@Override
	public String toString() {
		return x + "," + y + "," + z;
	}
}
