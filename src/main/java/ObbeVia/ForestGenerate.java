/*
 * Replants trees recorded in the plugin's TreesToRevive map and then empties the map, for a sender
 * holding the obbevia.regen permission; with the single argument "reload" it calls the plugin's
 * reload instead.
 */
package ObbeVia;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

class ForestGenerate implements CommandExecutor {

	private final ObbeVia_2 plugin;

	public ForestGenerate(ObbeVia_2 plugin) {
		this.plugin = plugin;
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args)
	{
		if (!sender.hasPermission("obbevia.regen"))
			return false;
		// Any argument count other than one, including none or a null array, triggers regrowth; a
		// single argument other than "reload" returns false.
		if (args == null || args.length != 1) {
			for (Location c : plugin.TreesToRevive.keySet()) {
				// Three placements: an empty spot drops to the first non-empty block (stopping at
				// y 1) and grows on the block above it; a filled spot with a block beneath grows
				// at the column's highest block; otherwise it grows at the spot itself.
				if (c.getBlock().isEmpty()) {
					Block natural = c.getBlock();

					while (natural.getY() > 1 && natural.isEmpty())
						natural = natural.getRelative(0, -1, 0);
					natural.getWorld().generateTree(natural.getRelative(0, 1, 0).getLocation(), plugin.TreesToRevive.get(c));
				} else
					if (!c.getBlock().getRelative(0, -1, 0).isEmpty()) {
						c.getWorld().generateTree(c.getWorld().getHighestBlockAt(c).getLocation(),
								plugin.TreesToRevive.get(c));
					} else
						c.getWorld().generateTree(c, plugin.TreesToRevive.get(c));
			}
			// Clearing after the loop means each entry is attempted once, whatever generateTree
			// returned.
			plugin.TreesToRevive.clear();
			return true;
		} else {
			if (args[0].equalsIgnoreCase("reload")) {
				plugin.reload();
				return true;
			}
		}
		return false;
	}

}
