/*
 * Checks enabling, the config file it writes, the reload command and timed automatic regrowth.
 */
package ObbeVia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.bukkit.Location;
import org.bukkit.TreeType;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.Test;

public class ObbeVia_2Test extends StandInTest {

	@Test
	public void enableWritesEveryKeyWithItsDefault() throws Exception {
		start();
		assertEquals(1, logged("ObbeVia enabled!"));
		YamlConfiguration c = YamlConfiguration.loadConfiguration(configFile());
		// Each of these twelve keys must be written as true by default.
		for (String key : new String[] { "enable", "server-alert", "slow-grow", "treefall.enable", "treefall.phisic",
				"treefall.leaf-random", "treefall.leaf-fall", "treefall.leaf-cut", "treefall.leaf-remove",
				"treefall.leaf-drop", "treefall.fall-tree-on-burn", "tree.log-remove" })
			assertTrue(key, c.isBoolean(key) && c.getBoolean(key));
		assertTrue(c.isBoolean("biome-tree-replant") && !c.getBoolean("biome-tree-replant"));
		assertTrue(c.isBoolean("auto.enable") && !c.getBoolean("auto.enable"));
		assertEquals(30, c.getInt("auto.delay"));
		assertEquals(90, c.getInt("tree.log-time"));
		run("foregen bad");
		assertEquals(1, logged("/foregen [reload]"));
	}

	@Test
	public void disabledInConfigItDisablesItself() throws Exception {
		start("enable: false");
		assertEquals(1, logged("ObbeVia disabled!"));
		assertEquals(0, logged("ObbeVia enabled!"));
		run("foregen");
		// Having disabled itself, the plugin left no foregen command to run.
		assertEquals(1, logged("Unknown command"));
	}

	@Test
	public void reloadKeepsAnEditMadeWhileRunning() throws Exception {
		start();
		writeConfig("treefall:", "  enable: false");
		run("foregen reload");
		tree(5, 0);
		run("break 0 64 0 steve");
		assertEquals(TreeType.TREE, plugin.TreesToRevive.get(new Location(server.getWorld(), 0, 64, 0)));
		// With felling off, the log above the stump stays, yet the stump is still remembered.
		assertEquals(17, id(0, 65, 0));
		// Reload keeps the edited key and writes the missing defaults back, such as leaf-fall.
		assertFalse(YamlConfiguration.loadConfiguration(configFile()).getBoolean("treefall.enable"));
		assertTrue(YamlConfiguration.loadConfiguration(configFile()).getBoolean("treefall.leaf-fall"));
	}

	@Test
	public void autoRegrowthPlantsOnTheGroundOnce() throws Exception {
		start("auto:", "  enable: true", "  delay: 1");
		tree(5, 0);
		// A delay of 1 gives 1200 ticks, one minute at 20 ticks a second, so nothing grows at
		// 1199.
		run("break 0 64 0 steve", "tick 1199");
		assertEquals(0, id(0, 64, 0));
		run("tick 1");
		assertEquals(17, id(0, 64, 0));
		assertEquals(3, id(0, 63, 0));
		assertTrue(plugin.TreesToRevive.isEmpty());
		run("tick 1200");
		// Another 1200 ticks generate nothing more, since the list was emptied.
		assertEquals(1, logged("generated"));
		run("foregen reload", "break 0 64 0 steve", "tick 2400");
		// After reload a new cut is regrown again within 2400 ticks.
		assertEquals(2, logged("generated"));
	}
}
