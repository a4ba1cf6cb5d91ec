/*
 * Runs the plugin's life cycle. On enable or reload it fills in missing settings with defaults and
 * copies them into fields that the listener and command set up here read through this instance.
 * When auto regrowth is on, it also starts a repeating task that drains TreesToRevive, planting
 * the stored tree type at each location and then clearing the map. If the "enable" key is false,
 * setup stops before any task, listener or command is attached.
 */
package ObbeVia;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.TreeType;
import org.bukkit.block.Block;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class ObbeVia_2 extends JavaPlugin{
	
	/**
	 * Holds one tree type per location. The repeating task reads and clears this map on the main
	 * server thread.
	 */
	public HashMap<Location, TreeType> TreesToRevive = new HashMap<Location, TreeType>();
	protected boolean fallTree, fallPhisic, leafRandom, throughOther, leafRemove, serverAlert, standartLeafDrop, leafThrow, logRemove, logExplode;
	protected boolean slowGrow, fullRandom, biomeTree, treeBurn;
	protected int logRemoveTime;
	protected final List<Integer> cutable = Arrays.asList(6, 18, 30, 31, 32, 37, 38, 39, 40, 50, 51, 55, 59, 75, 79, 77, 78, 92, 104, 105, 106, 111, 115, 127, 131, 132);
	
	@Override
	public void onEnable(){
		FileConfiguration config = getConfig();
		// loadConfig runs first so that the "enable" and "auto" keys read below always exist, with
		// defaults filled in where they were missing.
		loadConfig(config);
		if(!config.getBoolean("enable")){
			getServer().getPluginManager().disablePlugin(this);
			return;
		}
		if(config.getBoolean("auto.enable")){
			// The delay is in minutes: 1200 ticks at 20 ticks a second is one minute, so the
			// default of 30 waits 36000 ticks before the first run and between runs.
			getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
				public void run() {
					for(Location l : TreesToRevive.keySet()){
						if(l.getBlock().isEmpty()){
							Block b = l.getBlock();
							// Walks down from the empty stored spot to the first solid block,
							// stopping at y 1, and plants just above it, on the ground.
							while(b.getY() > 1 && b.isEmpty()){
								b = b.getRelative(0, -1, 0);
							}
							b.getWorld().generateTree(b.getRelative(0, 1, 0).getLocation(), TreesToRevive.get(l));
						}else if(!l.getBlock().getRelative(0, -1, 0).isEmpty()){
							l.getWorld().generateTree(l.getWorld().getHighestBlockAt(l).getLocation(), TreesToRevive.get(l));
						}else{
						// If the spot is occupied but has air beneath it, the tree is planted at
						// the stored location as it is.
						l.getWorld().generateTree(l, TreesToRevive.get(l));
						}
					}
					TreesToRevive.clear();
				}
			}, config.getInt("auto.delay")*1200, config.getInt("auto.delay")*1200);
		}
		getServer().getPluginManager().registerEvents(new ForestListener(this), this);
		this.getCommand("foregen").setExecutor(new ForestGenerate(this));
		try{
			// If Metrics fails to start, the failure is only logged, and enabling carries on.
			Metrics metrics = new Metrics(this);
			metrics.start();
		}catch (IOException e) {
			getServer().getLogger().severe("[ObbeVia]: I'm failed to submit the statistic.:'(");
			getServer().getLogger().severe(" 00          00 ");
			getServer().getLogger().severe("0  000    000  0");
			getServer().getLogger().severe("  0 X 0  0 X 0  ");
			getServer().getLogger().severe("   000    000   ");
			getServer().getLogger().severe("  O             ");
			getServer().getLogger().severe("  O         O   ");
			getServer().getLogger().severe("            O   ");
			getServer().getLogger().severe("     000000     ");
			getServer().getLogger().severe("    0      0    ");
		}
		getServer().getLogger().severe("ObbeVia enabled!");
	}
	
	@Override
	public void onDisable(){
		getServer().getLogger().severe("ObbeVia disabled!");
	}
	
	public void reload(){
		// Drops pending trees and cancels every task of this plugin, so only the task scheduled
		// below runs after a reload. reloadConfig rereads the file before loadConfig applies the
		// defaults.
		TreesToRevive.clear();
		getServer().getScheduler().cancelTasks(this);
		reloadConfig();
		FileConfiguration config = getConfig();
		loadConfig(config);
		if(!config.getBoolean("enable")){
			getServer().getPluginManager().disablePlugin(this);
			return;
		}
		if(config.getBoolean("auto.enable")){
			getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
				public void run() {
					// This task plants at the stored spot with no ground search, then forgets the
					// trees so that each is regrown once.
					for(Location l : TreesToRevive.keySet()){
						l.getWorld().generateTree(l, TreesToRevive.get(l));
					}
					TreesToRevive.clear();
				}
			}, config.getInt("auto.delay")*1200, config.getInt("auto.delay")*1200);
		}
	}
	
	private void loadConfig(FileConfiguration config){
		// Any key that is missing or of the wrong type is set to its default and then read.
		// saveConfig at the end writes the filled-in settings back, so a fresh file gains every
		// key on first load.
		if(!config.isBoolean("enable")){
			config.set("enable", true);
		}
		if(!config.isBoolean("server-alert")){
			config.set("server-alert", true);
		}
		serverAlert = config.getBoolean("server-alert");
		if(!config.isBoolean("slow-grow")){
			config.set("slow-grow", true);
		}
		slowGrow = config.getBoolean("slow-grow");
		if(!config.isBoolean("biome-tree-replant")){
			config.set("biome-tree-replant", false);
		}
		biomeTree = config.getBoolean("biome-tree-replant");
		if(!config.isConfigurationSection("treefall")){
			config.createSection("treefall");
		}
		ConfigurationSection c = config.getConfigurationSection("treefall");
		if(!c.isBoolean("enable")){
			c.set("enable", true);
		}
		fallTree = c.getBoolean("enable");
		if(!c.isBoolean("phisic")){
			c.set("phisic", true);
		}
		fallPhisic = c.getBoolean("phisic");
		if(!c.isBoolean("leaf-random")){
			c.set("leaf-random", true);
		}
		leafRandom = c.getBoolean("leaf-random");
		if(!c.isBoolean("leaf-fall")){
			c.set("leaf-fall", true);
		}
		// Key names and field names differ here: leaf-fall sets leafThrow, leaf-cut sets
		// throughOther, and leaf-drop sets standartLeafDrop.
		leafThrow = c.getBoolean("leaf-fall");
		if(!c.isBoolean("leaf-cut")){
			c.set("leaf-cut", true);
		}
		throughOther = c.getBoolean("leaf-cut");
		if(!c.isBoolean("leaf-remove")){
			c.set("leaf-remove", true);
		}
		leafRemove = c.getBoolean("leaf-remove");
		if(!c.isBoolean("leaf-drop")){
			c.set("leaf-drop", true);
		}
		standartLeafDrop = c.getBoolean("leaf-drop");
		if(!c.isBoolean("fall-tree-on-burn")){
			c.set("fall-tree-on-burn", true);
		}
		treeBurn = c.getBoolean("fall-tree-on-burn");
		// The extermenate keys get no default. When they are absent, fullRandom and logExplode
		// keep their current values, which are false on first load.
		if(c.isBoolean("extermenate")){
			fullRandom = c.getBoolean("extermenate");
		}
		if(!config.isConfigurationSection("auto")){
			config.createSection("auto");
		}
		c = config.getConfigurationSection("auto");
		if(!c.isBoolean("enable")){
			c.set("enable", false);
		}
		// auto.enable and delay are only defaulted here and are not stored in fields; onEnable and
		// reload read them from the config.
		if(!c.isInt("delay")){
			c.set("delay", 30);
		}
		if(!config.isConfigurationSection("tree")){
			config.createSection("tree");
		}
		c = config.getConfigurationSection("tree");
		if(!c.isBoolean("log-remove")){
			c.set("log-remove", true);
		}
		logRemove = c.getBoolean("log-remove");
		if(!c.isInt("log-time")){
			c.set("log-time", 90);
		}
		logRemoveTime = c.getInt("log-time");
		if(c.isBoolean("extermenate")){
			logExplode = c.getBoolean("extermenate");
		}
		saveConfig();
	}
}
