// Stand-in for the Bukkit API, written for this plugin: not the real server (see README).
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.block.Biome;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockBurnEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.world.StructureGrowEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

/**
 * The stand-in server: one in-memory world, the plugin that plugin.yml names, and a console that
 * takes one line at a time (see README).
 */
public class Server {
	private final PrintStream out;
	private final Logger logger = Logger.getAnonymousLogger();
	private final PluginManager pluginManager = new PluginManager(this);
	private final BukkitScheduler scheduler = new BukkitScheduler(logger);
	private final World world = new World(this);
	private final File root;
	private JavaPlugin plugin;
	private Map<String, PluginCommand> commands = new HashMap<String, PluginCommand>();
	private final CommandSender console = new CommandSender() {
		public boolean hasPermission(String permission) { return true; }
		public void sendMessage(String message) { logger.info(message); }
	};

	/** A server whose plugins' data folders lie under root/plugins. */
	public Server(File root) throws UnsupportedEncodingException {
		this.root = root;
		out = new PrintStream(System.out, true, "UTF-8");
		logger.setUseParentHandlers(false);
		logger.addHandler(new Handler() {
			public void publish(LogRecord r) {
				out.println("[" + r.getLevel() + "] " + r.getMessage());
				if (r.getThrown() != null)
					r.getThrown().printStackTrace(out);
			}
			public void flush() { }
			public void close() { }
		});
	}

	public Logger getLogger() { return logger; }
	public PluginManager getPluginManager() { return pluginManager; }
	public BukkitScheduler getScheduler() { return scheduler; }
	public World getWorld() { return world; }

	/**
	 * Only logs the text with a broadcast prefix and returns nothing, unlike Bukkit's
	 * broadcastMessage, which sends it to every online player and returns how many got it.
	 */
	public void broadcastMessage(String message) {
		logger.info("broadcast: " + message);
	}

	/** Creates the main class that plugin.yml names, gives it its folder and commands, enables it. */
	public JavaPlugin load() throws ReflectiveOperationException {
		Map<?, ?> yml = new Yaml().load(Server.class.getClassLoader().getResourceAsStream("plugin.yml"));
		JavaPlugin loaded = (JavaPlugin) Class.forName((String) yml.get("main")).getDeclaredConstructor().newInstance();
		if (yml.get("commands") instanceof Map)
			for (Map.Entry<?, ?> c : ((Map<?, ?>) yml.get("commands")).entrySet())
				commands.put((String) c.getKey(), new PluginCommand((String) ((Map<?, ?>) c.getValue()).get("usage")));
		plugin = loaded;
		loaded.init(this, new File(root, "plugins/" + yml.get("name")), commands);
		loaded.onEnable();
		return loaded;
	}

	public boolean isEnabled(JavaPlugin p) {
		return p == plugin;
	}

	/** Called by the plugin manager once it has stopped the plugin. */
	public void disabled(JavaPlugin p) {
		plugin = null;
		commands = new HashMap<String, PluginCommand>();
	}

	public void stop() {
		if (plugin != null)
			pluginManager.disablePlugin(plugin);
	}

	/** Runs one console line, as README lists them. */
	public void console(String line) {
		String[] a = line.trim().split("\\s+");
		try {
			switch (a[0]) {
			case "":
				break;
			case "set":
				fill(a[1], a[2], a[3], a[1], a[2], a[3], a[4], a.length > 5 ? a[5] : "0");
				break;
			case "fill":
				fill(a[1], a[2], a[3], a[4], a[5], a[6], a[7], a.length > 8 ? a[8] : "0");
				break;
			case "biome":
				world.setBiome(Integer.parseInt(a[1]), Integer.parseInt(a[2]), Biome.valueOf(a[3].toUpperCase()));
				break;
			case "break":
				BlockBreakEvent cut = new BlockBreakEvent(block(a), new Player(a[4], this));
				pluginManager.callEvent(cut);
				// An uncancelled break here just sets air and drops no items, unlike a Bukkit
				// server, where a survival-mode player's break drops the block's items.
				if (!cut.isCancelled())
					cut.getBlock().setTypeId(0);
				break;
			case "burn":
				BlockBurnEvent burn = new BlockBurnEvent(block(a));
				pluginManager.callEvent(burn);
				if (!burn.isCancelled())
					burn.getBlock().setTypeId(0);
				break;
			case "grow":
				StructureGrowEvent grow = new StructureGrowEvent(world.treeBlocks(block(a).getLocation(), TreeType.valueOf(a[4].toUpperCase())));
				pluginManager.callEvent(grow);
				if (!grow.isCancelled())
					world.place(grow.getBlocks());
				break;
			case "join":
				pluginManager.callEvent(new PlayerJoinEvent(new Player(a[1], this)));
				break;
			case "tick":
				scheduler.tick(Long.parseLong(a[1]));
				break;
			case "show":
				for (String s : world.show())
					out.println(s);
				break;
			case "as":
				command(new Player(a[1], this), Arrays.copyOfRange(a, 2, a.length));
				break;
			default:
				command(console, a);
			}
		} catch (RuntimeException e) {
			logger.warning("Cannot run '" + line.trim() + "': " + e);
		}
	}

	private Block block(String[] a) {
		return new Block(world, Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3]));
	}

	private void fill(String... v) {
		int[] n = new int[v.length];
		for (int i = 0; i < v.length; i++)
			n[i] = Integer.parseInt(v[i]);
		for (int x = Math.min(n[0], n[3]); x <= Math.max(n[0], n[3]); x++)
			for (int y = Math.min(n[1], n[4]); y <= Math.max(n[1], n[4]); y++)
				for (int z = Math.min(n[2], n[5]); z <= Math.max(n[2], n[5]); z++)
					world.set(x, y, z, n[6], n[7]);
	}

	private void command(CommandSender sender, String[] words) {
		PluginCommand c = commands.get(words[0].toLowerCase());
		if (c == null)
			sender.sendMessage("Unknown command: " + words[0]);
		else
			c.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
	}

	/** The console: reads lines from standard input until stop or the end of input. */
	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("."));
		server.load();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine())
			server.console(line);
		server.stop();
	}
}
