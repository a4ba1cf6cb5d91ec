package ObbeVia;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import org.bukkit.Server;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/** Starts the stand-in server with the plugin in a temporary folder, keeping what it logs. */
public abstract class StandInTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	protected Server server;
	protected ObbeVia_2 plugin;
	protected final List<String> log = new ArrayList<String>();

	/** Writes these lines as config.yml, if any, then loads and enables the plugin. */
	protected void start(String... config) throws Exception {
		if (config.length > 0)
			writeConfig(config);
		server = new Server(folder.getRoot());
		server.getLogger().addHandler(new Handler() {
			public void publish(LogRecord r) { log.add(r.getMessage()); }
			public void flush() { }
			public void close() { }
		});
		plugin = (ObbeVia_2) server.load();
	}

	protected File configFile() {
		return new File(folder.getRoot(), "plugins/ObbeVia/config.yml");
	}

	protected void writeConfig(String... lines) throws Exception {
		configFile().getParentFile().mkdirs();
		Files.write(configFile().toPath(), Arrays.asList(lines));
	}

	protected void run(String... lines) {
		for (String line : lines)
			server.console(line);
	}

	protected int id(int x, int y, int z) {
		return server.getWorld().get(x, y, z)[0];
	}

	protected int data(int x, int y, int z) {
		return server.getWorld().get(x, y, z)[1];
	}

	/** How many logged lines hold this text. */
	protected int logged(String part) {
		int n = 0;
		for (String line : log)
			if (line.contains(part))
				n++;
		return n;
	}

	/** How many blocks of this id stand in the box from -6 to 6 around x 0, z 0, between two heights. */
	protected int count(int id, int y1, int y2) {
		int n = 0;
		for (int x = -6; x <= 6; x++)
			for (int y = y1; y <= y2; y++)
				for (int z = -6; z <= 6; z++)
					if (id(x, y, z) == id)
						n++;
		return n;
	}

	/** A tree on the ground at x 0, z 0: a trunk of logs, a crown of 5 by 5 leaves over its top three. */
	protected void tree(int logs, int data) {
		int top = 63 + logs;
		run("fill -2 " + (top - 2) + " -2 2 " + top + " 2 18 " + data, "fill 0 64 0 0 " + top + " 0 17 " + data);
	}
}
