/*
 * Makes cut or burnt trees fall, records them for later regrowth, and can grow saplings layer by
 * layer. A break or burn of an id-17 block builds a Tree from it; with more than 15 leaves and
 * more than 3 logs, its location and a tree type go into the plugin's TreesToRevive map, which the
 * regen command drains. If felling is enabled, the tree's blocks are cleared, optionally thrown or
 * scattered, and re-placed by placeTree at a settled position. Tree blocks are held as offsets
 * from Tree.main and resolved to world blocks with fromthis.
 */
package ObbeVia;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.bukkit.ChatColor;
import org.bukkit.TreeType;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.entity.Entity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockBurnEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.world.StructureGrowEvent;
import org.bukkit.util.Vector;

class ForestListener implements Listener {

	private final ObbeVia_2 plugin;

	public ForestListener(ObbeVia_2 plugin) {
		this.plugin = plugin;
	}

	/**
	 * Euclidean distance between block coordinates, rounded down: an offset of (3,4,0) gives 5,
	 * and (1,1,1) gives floor(1.73) = 1.
	 */
	public static int distance(Block a, Block b) {
		return (int) Math.floor(Math.sqrt((a.getX() - b.getX()) * (a.getX() - b.getX())
				+ (a.getY() - b.getY()) * (a.getY() - b.getY()) + (a.getZ() - b.getZ()) * (a.getZ() - b.getZ())));
	}

	/**
	 * Note the argument order flips: the block constructor takes main first.
	 */
	public static block toblock(Block b, Block main) {
		return new block(main, b);
	}

	/**
	 * With one true, clears every id 17 or 18 block at the stored offsets from start, optionally
	 * preceded by a zero-power explosion effect; with one false, it reschedules itself with one
	 * true after logRemoveTime seconds (20 ticks each).
	 */
	private void removeLog(final List<block> logs, final Block start, boolean one) {
		if (one) {
			for (block b : logs) {
				Block at = b.fromthis(start);
				if (at.getTypeId() == 17 || at.getTypeId() == 18) {
					if (plugin.logExplode)
						at.getWorld().createExplosion(at.getLocation(), 0);
					at.setTypeId(0);
				}
			}
		} else
			plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
				@Override
				public void run() {
					removeLog(logs, start, true);
				}
			}, plugin.logRemoveTime * 20);
	}

	@SuppressWarnings("deprecation")
	private boolean isAir(Block b) {
		// Id 0 always counts as passable; any other id counts only when throughOther is on and the
		// id is in the plugin's cutable set.
		if (b.getTypeId() == 0)
			return true;
		else if (plugin.throughOther)
			return plugin.cutable.contains(b.getTypeId());
		return false;
	}

	@SuppressWarnings("deprecation")
	private Block getAirBlock(Block b) {
		Block ret = b;
		if (!plugin.throughOther)
			while (ret.getTypeId() != 0 && ret.getY() < 255)
				ret = ret.getRelative(0, 1, 0);
		else
			while (ret.getTypeId() != 0 && !plugin.cutable.contains(ret.getTypeId()) && ret.getY() < 255)
				ret = ret.getRelative(0, 1, 0);
		return ret;
	}

	/**
	 * Chooses by data value: 1 gives one of two redwood types at random, 3 one of two jungle
	 * types, 2 birch, 0 swamp in swampland or the plain tree elsewhere; any other value gives the
	 * plain tree.
	 */
	public static TreeType getTree(Block b) {
		switch (b.getData()) {
		case 1:
			if (new Random().nextBoolean())
				return TreeType.REDWOOD;
			return TreeType.TALL_REDWOOD;
		case 3:
			if (new Random().nextBoolean())
				return TreeType.SMALL_JUNGLE;
			return TreeType.JUNGLE_BUSH;
		case 2:
			return TreeType.BIRCH;
		case 0:
			switch (b.getBiome()) {
			case SWAMPLAND:
				return TreeType.SWAMP;
			default:
				return TreeType.TREE;

			}
		default:
			return TreeType.TREE;
		}
	}

	/**
	 * Maps the block's biome to a tree type, used instead of the felled tree's own type when
	 * biomeTree is set; unlisted biomes get the plain tree.
	 */
	public static TreeType getBiomeTree(Block b) {
		switch (b.getBiome()) {
		case BEACH:
		case DESERT:
		case DESERT_HILLS:
			return TreeType.JUNGLE_BUSH;
		case EXTREME_HILLS:
		case FOREST_HILLS:
		case PLAINS:
		case RIVER:
		case SMALL_MOUNTAINS:
			return TreeType.TREE;
		case FOREST:
			return TreeType.BIG_TREE;
		case FROZEN_OCEAN:
		case FROZEN_RIVER:
		case TAIGA_HILLS:
			return TreeType.REDWOOD;
		case ICE_MOUNTAINS:
		case ICE_PLAINS:
		case TAIGA:
			return TreeType.TALL_REDWOOD;
		case JUNGLE_HILLS:
			return TreeType.SMALL_JUNGLE;
		case JUNGLE:
			return TreeType.JUNGLE;
		case HELL:
			return TreeType.RED_MUSHROOM;
		case MUSHROOM_ISLAND:
		case MUSHROOM_SHORE:
			return TreeType.BROWN_MUSHROOM;
		case OCEAN:
		case SKY:
			return TreeType.SWAMP;
		case SWAMPLAND:
			return TreeType.SWAMP;
		default:
			return TreeType.TREE;

		}
	}

	@EventHandler
	public void OnStructureGrowEvent(StructureGrowEvent e) {
		// Only when every block of the growing structure is id 18, 3, 17 or 106 is the event
		// cancelled and rebuilt; any other id lets normal growth proceed.
		if (!plugin.slowGrow)
			return;
		for (final BlockState bs : e.getBlocks())
			if (bs.getTypeId() != 18 && bs.getTypeId() != 3 && bs.getTypeId() != 17 && bs.getTypeId() != 106)
				return;
		e.setCancelled(true);
		// i is the y of the first listed block and serves as the base; the delay is (y - i + 1) *
		// 10 ticks, so the base block appears after 10 ticks and one two layers up after 30.
		int i = e.getBlocks().get(0).getY();
		// Grow the tree layer by layer, each layer half a second after the one below
		for (final BlockState bs : e.getBlocks())
			plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
				@Override
				public void run() {
					@SuppressWarnings("deprecation")
					int id = bs.getBlock().getTypeId();
					// At run time the block is overwritten only if it is still id 0, 18, 3 or 6,
					// so anything placed there meanwhile is kept; physics is off for the
					// placement.
					if (id == 0 || id == 18 || id == 3 || id == 6)
						bs.getBlock().setTypeIdAndData(bs.getTypeId(), bs.getRawData(), false);
				}
			}, (bs.getBlock().getY() - i + 1) * 10);

	}

	@EventHandler(priority = EventPriority.MONITOR)
	public void OnTryTreeCut(BlockBreakEvent e)
	{
		// At MONITOR priority, with cancelled events skipped, only breaks that actually go through
		// are acted on.
		if (e.getBlock().getTypeId() != 17)
			return;
		if (e.isCancelled())
			return;
		Tree t = new Tree(e.getBlock(), false);
		t.init();
		if (t.leaf > 15 && t.log > 3) {
			if (plugin.serverAlert)
				plugin.getServer().getLogger().info(e.getPlayer().getName() + " cut tree with "
						+ t.leaf + " leaf blocks and " + t.log + " logs.");
			// The key is the broken block's location, so a later tree cut at the same spot
			// replaces the earlier entry.
			if (!plugin.biomeTree && (t.type != null || t.type == TreeType.TREE))
				plugin.TreesToRevive.put(e.getBlock().getLocation(), t.type);
			else
				plugin.TreesToRevive.put(e.getBlock().getLocation(), getBiomeTree(e.getBlock()));
		}
		if (!plugin.fallTree)
			return;
		if (t.log > 3 && t.leaf > 15) {

			// Iterates over a copy because leaf entries are removed from t.self inside the loop;
			// every entry's world block is set to id 0, and with leafRemove the id-18 entries are
			// dropped from the list (optionally broken naturally first, giving their drops) so
			// they are never re-placed.
			for (block b : t.self.toArray(new block[0])) {
				if (b.getId() == 18 && plugin.leafRemove) {
					if (plugin.standartLeafDrop)
						b.fromthis(t.main).breakNaturally();
					t.self.remove(b);
				}
				b.fromthis(t.main).setTypeId(0);
			}
			// Launches every remaining block as a falling entity with horizontal velocity in
			// [-1,1) and 0.5 upward, explodes at power 2 above the base, then returns without
			// placeTree or log removal.
			if (plugin.fullRandom) {
				Random r = new Random();
				for (block b : t.self) {
					Vector target = new Vector(0, 0.5, 0);
					target.setX(r.nextFloat() * 2 - 1);
					target.setZ(r.nextFloat() * 2 - 1);
					Entity falling = utilities.blockFall(b.fromthis(t.main), b.getId(), b.getData(), false);
					falling.setVelocity(target);
				}
				t.main.getWorld().createExplosion(t.main.getRelative(0, 1, 0).getLocation(), 2);
				return;
			} else if (plugin.leafThrow || plugin.leafRandom) {
				Random r = new Random();
				// leafThrow launches only the id-18 entries; otherwise leafRandom places t.leaf
				// new id-18 blocks at random spots.
				if (plugin.leafThrow)
					for (block b : t.self) {
						if (b.getId() != 18)
							continue;
						Vector target = new Vector(0, 0.5, 0);
						target.setX(r.nextFloat() * 2 - 1);
						target.setZ(r.nextFloat() * 2 - 1);
						Entity falling = utilities.blockFall(b.fromthis(t.main), b.getId(), b.getData(), false);
						falling.setVelocity(target);
					}
				else
					for (int i = 0; i < t.leaf; i++) {
						// nextInt() % (2*log) keeps the sign of nextInt, so offsets run from
						// -(2*log-1) to 2*log-1; with 4 logs, x and z fall in -7..7. The spot then
						// drops onto the first solid block below, or climbs to the first free
						// block.
						Block spot = t.main.getRelative(r.nextInt() % (t.log * 2), 0, r.nextInt() % (t.log * 2));
						if (spot.getRelative(0, -1, 0).isEmpty()) {
							while (spot.getY() > 0 && spot.getRelative(0, -1, 0).isEmpty())
								spot = spot.getRelative(0, -1, 0);
						} else
							spot = getAirBlock(spot);
						// Every scattered block takes the data value of the first entry in t.self.
						spot.setTypeIdAndData(18, t.self.get(0).getData(), false);
					}
				t.cleanLeaf();
			}
			// placeTree works on the offsets as t.fall() leaves them, so this order matters.
			t.fall();
			placeTree(t);
			// BreakTree clears only logs still matching their recorded id and data when it runs.
			if (plugin.logRemove) {
				plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new BreakTree(t),
						plugin.logRemoveTime * 20);
			}
		}
	}

	@EventHandler(priority = EventPriority.LOWEST)
	public void OnBlockBurn(BlockBurnEvent e) {
		// Runs at LOWEST priority and mirrors the break handler, but has no player and schedules
		// no log removal; in leafThrow mode the thrown entities use id 51 with data 0 rather than
		// the leaf's own id and data.
		if (!plugin.treeBurn)
			return;
		if (e.getBlock().getTypeId() != 17)
			return;
		Tree t = new Tree(e.getBlock(), false);
		t.init();
		if (t.leaf > 15 && t.log > 3) {
			if (plugin.serverAlert)
				plugin.getServer().getLogger().info("Fire burnout tree with " + t.leaf
						+ " leaf blocks and " + t.log + " logs at " + e.getBlock().getX() + " "
						+ e.getBlock().getY() + " " + e.getBlock().getZ());
			if (!plugin.biomeTree && (t.type != null || t.type == TreeType.TREE))
				plugin.TreesToRevive.put(e.getBlock().getLocation(), t.type);
			else
				plugin.TreesToRevive.put(e.getBlock().getLocation(), getBiomeTree(e.getBlock()));
		}
		if (!plugin.fallTree)
			return;
		if (t.log > 3 && t.leaf > 15) {
			for (block b : t.self.toArray(new block[0])) {
				if (b.getId() == 18 && plugin.leafRemove) {
					if (plugin.standartLeafDrop)
						b.fromthis(t.main).breakNaturally();
					t.self.remove(b);
				}
				b.fromthis(t.main).setTypeId(0);
			}
			if (plugin.fullRandom) {
				Random r = new Random();
				for (block b : t.self) {
					Vector target = new Vector(0, 0.5, 0);
					target.setX(r.nextFloat() * 2 - 1);
					target.setZ(r.nextFloat() * 2 - 1);
					Entity falling = utilities.blockFall(b.fromthis(t.main), b.getId(), b.getData(), false);
					falling.setVelocity(target);
				}
				t.main.getWorld().createExplosion(t.main.getRelative(0, 1, 0).getLocation(), 2);
				return;
			} else if (plugin.leafThrow || plugin.leafRandom) {
				Random r = new Random();
				if (plugin.leafThrow)
					for (block b : t.self) {
						if (b.getId() != 18)
							continue;
						Vector target = new Vector(0, 0.5, 0);
						target.setX(r.nextFloat() * 2 - 1);
						target.setZ(r.nextFloat() * 2 - 1);
						Entity falling = utilities.blockFall(b.fromthis(t.main), 51, (byte) 0, false);
						falling.setVelocity(target);
					} else
					for (int i = 0; i < t.leaf; i++) {
						Block spot = t.main.getRelative(r.nextInt() % (t.log * 2), 0, r.nextInt() % (t.log * 2));
						if (spot.getRelative(0, -1, 0).isEmpty()) {
							while (spot.getY() > 0 && spot.getRelative(0, -1, 0).isEmpty())
								spot = spot.getRelative(0, -1, 0);
						} else
							spot = getAirBlock(spot);
						spot.setTypeIdAndData(18, t.self.get(0).getData(), false);
					}
				t.cleanLeaf();
			}
			t.fall();
			placeTree(t);
		}
	}

	@EventHandler
	public void OnJoin(PlayerJoinEvent e) {
		// Case-insensitive name match; for that one name a bold green message is broadcast to all
		// players.
		if (!e.getPlayer().getName().toLowerCase().contentEquals("treewarden"))
			return;
		plugin.getServer().broadcastMessage(ChatColor.GREEN + "" + ChatColor.BOLD
				+ "Повелитель растений вошёл на сервер!");
	}

	/**
	 * Returns the lowest y step (0 or below) down to which the column stays empty, bounded by the
	 * world bottom: if the block and the two beneath are empty and the third is solid, the result
	 * is -2; a non-empty block gives 0.
	 */
	private int downFall(Block main, block next) {
		int ret = 0;
		for (int y = 0; y > -1 * next.fromthis(main).getY()
				&& next.fromthis(main).getRelative(0, y, 0).isEmpty(); y--)
			ret = y;
		return ret;
	}

	/**
	 * Counts upward steps until isAir accepts a block or y reaches 250: two non-air blocks and
	 * then air give 2; an already passable block gives 0.
	 */
	private int upFall(Block main, block next) {
		int ret = 0;
		for (int y = 0; next.fromthis(main).getY() + y < 250
				&& !isAir(next.fromthis(main).getRelative(0, y, 0)); y++)
			ret = y + 1;
		return ret;
	}

	// Shifts the fallen tree until it fits into free space, then places its blocks
	private void placeTree(Tree t) {
		// Without fallPhisic, any entry landing on a non-air block raises main by one and forces
		// another pass, so the whole tree rises until every entry sits in passable space. With
		// fallPhisic, each column of entries sharing x and z moves as a group: down through empty
		// space when the entry is in liquid or air, or up out of solid ground only if the climb is
		// under log + 3.
		boolean all = true;
		Block backup = t.main;
		while (t.main.getY() < 250) {
			all = true;
			for (block b : t.self) {
				if (!plugin.fallPhisic) {
					if (!isAir(b.fromthis(t.main))) {
						t.main = t.main.getRelative(0, 1, 0);
						all = false;
					}
					continue;
				} else if (b.fromthis(t.main).isLiquid() || isAir(b.fromthis(t.main))) {
					// top ends as the column entry with the smallest y, so the whole group shifts
					// by the distance that lowest entry can drop or must rise.
					block top = b;
					List<block> Group = new ArrayList<block>();
					for (block bl : t.self)
						if (bl.getX() == b.getX() && bl.getZ() == b.getZ()) {
							if (bl.getY() < top.getY())
								top = bl;
							Group.add(bl);
						}
					int tl = downFall(t.main, top);
					for (block bl : Group)
						bl.setY(bl.getY() + tl);
				} else {
					block top = b;
					List<block> Group = new ArrayList<block>();
					for (block bl : t.self)
						if (bl.getX() == b.getX() && bl.getZ() == b.getZ()) {
							if (bl.getY() < top.getY())
								top = bl;
							Group.add(bl);
						}
					int tl = upFall(t.main, top);
					if (tl < t.log + 3) {
						for (block bl : Group)
							bl.setY(bl.getY() + tl);
					}
				}
				// An entry reaching y 250 ends the search as if it had fit.
				if (b.getY() + t.main.getY() >= 250) {
					all = true;
					break;
				}
			}
			if (all)
				break;
		}
		// all stays false only when main hits 250 before a full clean pass, in which case the
		// original base is restored.
		if (!all)
			t.main = backup;
		// Leaves are placed only into empty blocks and logs also into liquid; occupied spots are
		// skipped, and physics is applied on placement.
		for (block b : t.self)
			if (b.getId() == 18) {
				if (b.fromthis(t.main).isEmpty())
					b.fromthis(t.main).setTypeIdAndData(b.getId(), b.getData(), true);
			} else if (b.fromthis(t.main).isEmpty() || b.fromthis(t.main).isLiquid())
				b.fromthis(t.main).setTypeIdAndData(b.getId(), b.getData(), true);
	}

	/**
	 * Delayed task that clears each id-17 entry whose world block is still id 17 with the same
	 * data, optionally exploding at power 2 at each one.
	 */
	private class BreakTree implements Runnable {
		private final Tree t;

		private BreakTree(Tree t) {
			this.t = t;
		}

		@Override
		public void run() {
			for (block b : t.self)
				if (b.getId() == 17 && b.fromthis(t.main).getTypeId() == 17 && b.fromthis(t.main).getData() == b.getData()) {
					b.fromthis(t.main).setTypeId(0);
					if (plugin.logExplode)
						b.fromthis(t.main).getWorld().createExplosion(b.fromthis(t.main).getLocation(), 2);
				}
		}
	}
}
