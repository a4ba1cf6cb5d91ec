// Stand-in for the Bukkit API, written for this plugin: not the real server (see README).
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.World;

/** One position of the stand-in world; its id and data are read from the world each time. */
public class Block {
	private final World world;
	private final int x, y, z;

	public Block(World world, int x, int y, int z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public World getWorld() { return world; }
	public int getX() { return x; }
	public int getY() { return y; }
	public int getZ() { return z; }
	public Location getLocation() { return new Location(world, x, y, z); }
	public int getTypeId() { return world.get(x, y, z)[0]; }
	public byte getData() { return (byte) world.get(x, y, z)[1]; }
	public boolean isEmpty() { return getTypeId() == 0; }
	public boolean isLiquid() { return getTypeId() >= 8 && getTypeId() <= 11; }
	public Biome getBiome() { return world.getBiome(x, z); }

	public Block getRelative(int dx, int dy, int dz) {
		return new Block(world, x + dx, y + dy, z + dz);
	}

	public boolean setTypeId(int id) {
		return setTypeIdAndData(id, (byte) 0, true);
	}

	public boolean setTypeIdAndData(int id, byte data, boolean applyPhysics) {
		world.set(x, y, z, id, data);
		return true;
	}

	public boolean breakNaturally() {
		world.getServer().getLogger().info("drop " + getTypeId() + ":" + getData() + " at " + x + " " + y + " " + z);
		return setTypeId(0);
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Block))
			return false;
		Block b = (Block) o;
		return b.world == world && b.x == x && b.y == y && b.z == z;
	}

	@Override
	public int hashCode() {
		return (x * 31 + y) * 31 + z;
	}
}
