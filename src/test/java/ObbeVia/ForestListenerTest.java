/*
 * Feeds break, burn, grow and join lines to the test server's console and checks the plugin's
 * answers: a cut or burnt tree is remembered by type at its stump and felled into lying logs,
 * leaves follow the treefall settings, and saplings grow in timed layers.
 */
package ObbeVia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.bukkit.Location;
import org.bukkit.TreeType;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.junit.Test;

public class ForestListenerTest extends StandInTest {

	private TreeType remembered() {
		return plugin.TreesToRevive.get(new Location(server.getWorld(), 0, 64, 0));
	}

	/** Lying logs at the stump's height, all with data 4 or 8. */
	private int lyingLogs(int y) {
		int n = 0;
		for (int x = -6; x <= 6; x++)
			for (int z = -6; z <= 6; z++)
				if (id(x, y, z) == 17) {
					// Bits 4 and 8 of a log's data mark it lying east-west or north-south, so no
					// upright log is counted.
					assertTrue((data(x, y, z) & 12) == 4 || (data(x, y, z) & 12) == 8);
					n++;
				}
		return n;
	}

	@Test
	public void cutOakFallsAndItsLogsGoLater() throws Exception {
		start();
		tree(5, 0);
		run("break 0 64 0 steve");
		assertEquals(TreeType.TREE, remembered());
		// A five-log tree's crown is 5 by 5 by 3 leaves less the 3 trunk blocks inside it, giving
		// 72.
		assertEquals(1, logged("steve cut tree with 72 leaf blocks and 5 logs."));
		assertEquals(0, count(18, 0, 255));
		// The four logs above the broken one remain, all now lying.
		assertEquals(4, lyingLogs(64));
		assertEquals(4, count(17, 0, 255));
		// 1800 ticks is the default tree.log-time of 90 seconds at 20 ticks a second, so the logs
		// go on the last tick.
		run("tick 1799");
		assertEquals(4, count(17, 0, 255));
		run("tick 1");
		assertEquals(0, count(17, 0, 255));
	}

	@Test
	public void burntBirchFalls() throws Exception {
		start();
		tree(5, 2);
		run("burn 0 64 0");
		assertEquals(TreeType.BIRCH, remembered());
		assertEquals(1, logged("Fire burnout tree with 72 leaf blocks and 5 logs at 0 64 0"));
		assertEquals(4, lyingLogs(64));
		assertEquals(0, count(18, 0, 255));
		// Unlike cut logs, logs felled by fire are still there well past 1800 ticks.
		run("tick 3000");
		assertEquals(4, lyingLogs(64));
	}

	@Test
	public void treeTypes() throws Exception {
		start();
		tree(11, 0);
		run("break 0 64 0 a");
		assertEquals(TreeType.BIG_TREE, remembered());
		run("tick 2000");
		tree(5, 1);
		run("break 0 64 0 a");
		assertEquals(TreeType.REDWOOD, remembered());
		run("tick 2000");
		tree(11, 1);
		run("break 0 64 0 a");
		assertEquals(TreeType.TALL_REDWOOD, remembered());
		// A 2 by 2 trunk of jungle wood (data 3) under its own crown.
		run("tick 2000", "fill -2 66 -2 3 67 3 18 3", "fill 0 64 0 1 66 1 17 3", "break 0 64 0 a");
		assertEquals(TreeType.JUNGLE, remembered());
		start("biome-tree-replant: true");
		run("biome 0 0 forest");
		tree(5, 2);
		run("break 0 64 0 a");
		// With biome-tree-replant on, the forest biome decides the type, not the birch wood.
		assertEquals(TreeType.BIG_TREE, remembered());
	}

	@Test
	public void smallOrCancelledIsNeitherRememberedNorFelled() throws Exception {
		start();
		run("fill -2 64 -2 2 66 2 18", "fill 0 64 0 0 66 0 17", "break 0 64 0 a");
		assertTrue(plugin.TreesToRevive.isEmpty());
		// The three-log trunk is too small to fell, so the two logs above the broken one stay.
		assertEquals(2, count(17, 65, 66));
		server.getPluginManager().registerEvents(new Listener() {
			@EventHandler
			public void cancel(BlockBreakEvent e) {
				e.setCancelled(true);
			}
		}, plugin);
		tree(5, 0);
		run("break 0 64 0 a");
		assertTrue(plugin.TreesToRevive.isEmpty());
		assertEquals(5, count(17, 64, 68));
		assertEquals(0, logged("cut tree"));
	}

	@Test
	public void leafModes() throws Exception {
		start("treefall:", "  leaf-remove: false");
		tree(5, 0);
		run("break 0 64 0 a");
		assertEquals(72, logged("falling block 18:0 flies "));
		assertEquals(0, count(18, 0, 255));
		start("treefall:", "  leaf-remove: false", "  leaf-fall: false");
		tree(5, 0);
		run("break 0 64 0 a");
		assertTrue(count(18, 64, 64) > 0);
		assertEquals(0, count(18, 65, 255));
		start("treefall:", "  extermenate: true");
		tree(5, 0);
		run("break 0 64 0 a");
		assertEquals(0, count(17, 0, 255) + count(18, 0, 255));
		// Every block of the tree, 72 leaves and 5 logs, is launched.
		assertEquals(72 + 5, logged(" flies "));
		assertEquals(1, logged("explosion of power 2.0 at 0.0 65.0 0.0"));
	}

	@Test
	public void phisicDropsTheTrunkIntoAGapOrLiftsItOntoGround() throws Exception {
		start();
		// Only the stump's dirt stays in the ground layer, so the trunk falls into the gap at y
		// 63.
		run("fill -6 63 -6 6 63 6 0", "set 0 63 0 3");
		tree(5, 0);
		run("break 0 64 0 a");
		assertEquals(4, lyingLogs(63));
		assertEquals(0, count(17, 64, 255));
		start();
		run("fill -6 64 -6 6 64 6 3");
		tree(5, 0);
		run("break 0 64 0 a");
		assertEquals(4, lyingLogs(65));
	}

	@Test
	public void saplingsGrowLayerByLayer() throws Exception {
		start();
		run("set 0 64 0 6", "grow 0 64 0 tree", "tick 19");
		assertEquals(6, id(0, 64, 0));
		run("tick 1");
		// After 20 ticks only the bottom log layer is placed.
		assertEquals(17, id(0, 64, 0));
		assertEquals(0, id(0, 65, 0));
		run("tick 40");
		assertEquals(18, id(0, 68, 0));
		start("slow-grow: false");
		run("grow 0 64 0 tree");
		assertEquals(18, id(0, 68, 0));
	}

	@Test
	public void onlyTheWardenIsGreeted() throws Exception {
		start();
		run("join bob", "join TreeWarden");
		assertEquals(1, logged("broadcast: §a§lПовелитель растений вошёл на сервер!"));
	}
}
