/*
 * Tests the foregen command: with permission it grows the remembered tree type at each stored spot
 * and clears the list, otherwise the sender gets the usage.
 */
package ObbeVia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ForestGenerateTest extends StandInTest {

	@Test
	public void foregenRegrowsRememberedTreesOnTheGround() throws Exception {
		start();
		tree(5, 2);
		run("break 0 64 0 steve", "foregen");
		assertEquals(1, logged("generated BIRCH tree at 0.0 64.0 0.0"));
		assertEquals(17, id(0, 64, 0));
		assertEquals(2, data(0, 64, 0));
		assertTrue(plugin.TreesToRevive.isEmpty());
	}

	@Test
	public void noPermissionOrAWrongArgumentGetsTheUsage() throws Exception {
		start();
		tree(5, 0);
		run("break 0 64 0 steve", "as steve foregen", "foregen grow");
		assertEquals(1, logged("to steve: /foregen [reload]"));
		// Two, because the line sent to steve holds the same usage text as the console's.
		assertEquals(2, logged("/foregen [reload]"));
		assertEquals(0, logged("generated"));
		assertEquals(1, plugin.TreesToRevive.size());
	}
}
