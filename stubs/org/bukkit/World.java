// Stand-in for the Bukkit API, written for this plugin: not the real server (see README).
package org.bukkit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Biome;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.entity.FallingBlock;

/**
 * The one world, in memory: y 0 to 255, dirt (id 3) up to y 63 and air above, but for the blocks
 * that were set. Explosions and falling blocks are only logged.
 */
public class World {
	private final Server server;
	private final Map<List<Integer>, int[]> blocks = new HashMap<List<Integer>, int[]>();
	private final Map<List<Integer>, Biome> biomes = new HashMap<List<Integer>, Biome>();

	public World(Server server) {
		this.server = server;
	}

	public Server getServer() { return server; }

	public int[] get(int x, int y, int z) {
		int[] set = blocks.get(Arrays.asList(x, y, z));
		return set != null ? set : new int[] { y >= 0 && y <= 63 ? 3 : 0, 0 };
	}

	public void set(int x, int y, int z, int id, int data) {
		if (y < 0 || y > 255)
			return;
		blocks.remove(Arrays.asList(x, y, z));
		if (!Arrays.equals(get(x, y, z), new int[] { id, data }))
			blocks.put(Arrays.asList(x, y, z), new int[] { id, data });
	}

	public Biome getBiome(int x, int z) {
		Biome b = biomes.get(Arrays.asList(x, z));
		return b != null ? b : Biome.PLAINS;
	}

	public void setBiome(int x, int z, Biome biome) {
		biomes.put(Arrays.asList(x, z), biome);
	}

	/** Every block that differs from the flat world, as x y z id:data, lowest first. */
	public List<String> show() {
		List<List<Integer>> at = new ArrayList<List<Integer>>(blocks.keySet());
		at.sort(Comparator.<List<Integer>, Integer>comparing(p -> p.get(1)).thenComparing(p -> p.get(0)).thenComparing(p -> p.get(2)));
		List<String> lines = new ArrayList<String>();
		for (List<Integer> p : at)
			lines.add(p.get(0) + " " + p.get(1) + " " + p.get(2) + " " + blocks.get(p)[0] + ":" + blocks.get(p)[1]);
		return lines;
	}

	public Block getHighestBlockAt(Location l) {
		Block b = new Block(this, l.getBlock().getX(), 255, l.getBlock().getZ());
		while (b.getY() > 0 && b.getRelative(0, -1, 0).isEmpty())
			b = b.getRelative(0, -1, 0);
		return b;
	}

	/** A small tree: dirt under it, four logs of the type's wood, leaves around and over the top. */
	public List<BlockState> treeBlocks(Location l, TreeType type) {
		Block base = l.getBlock();
		byte wood = (byte) (type.name().contains("REDWOOD") ? 1 : type == TreeType.BIRCH ? 2 : type.name().contains("JUNGLE") ? 3 : 0);
		List<BlockState> tree = new ArrayList<BlockState>();
		tree.add(new BlockState(base.getRelative(0, -1, 0), 3, (byte) 0));
		for (int y = 0; y < 4; y++)
			tree.add(new BlockState(base.getRelative(0, y, 0), 17, wood));
		for (int y = 2; y < 5; y++)
			for (int x = -1; x <= 1; x++)
				for (int z = -1; z <= 1; z++)
					if (y == 4 || x != 0 || z != 0)
						tree.add(new BlockState(base.getRelative(x, y, z), 18, wood));
		return tree;
	}

	public void place(List<BlockState> states) {
		for (BlockState s : states)
			s.getBlock().setTypeIdAndData(s.getTypeId(), s.getRawData(), false);
	}

	public boolean generateTree(Location l, TreeType type) {
		place(treeBlocks(l, type));
		server.getLogger().info("generated " + type + " tree at " + l);
		return true;
	}

	public boolean createExplosion(Location l, float power) {
		server.getLogger().info("explosion of power " + power + " at " + l);
		return true;
	}

	public FallingBlock spawnFallingBlock(Location l, int id, byte data) {
		server.getLogger().info("falling block " + id + ":" + data + " at " + l);
		return new FallingBlock(server, "falling block " + id + ":" + data);
	}
}
