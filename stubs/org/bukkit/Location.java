// Stand-in for the Bukkit API, written for this plugin: not the real server (see README).
package org.bukkit;

import org.bukkit.block.Block;

public class Location {
	private final World world;
	private final double x, y, z;

	public Location(World world, double x, double y, double z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public World getWorld() { return world; }
	public double getX() { return x; }
	public double getY() { return y; }
	public double getZ() { return z; }

	public Block getBlock() {
		return new Block(world, (int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Location))
			return false;
		Location l = (Location) o;
		return l.world == world && l.x == x && l.y == y && l.z == z;
	}

	@Override
	public int hashCode() {
		return Double.valueOf(x).hashCode() * 961 + Double.valueOf(y).hashCode() * 31 + Double.valueOf(z).hashCode();
	}

	@Override
	public String toString() {
		// Gives just x y z, unlike Bukkit's Location, whose text also holds the world, yaw and
		// pitch.
		return x + " " + y + " " + z;
	}
}
