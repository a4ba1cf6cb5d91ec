// Stand-in for the Bukkit API, written for this plugin: not the real server (see README).
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;
import java.util.logging.Level;

import org.bukkit.plugin.java.JavaPlugin;

/** Runs tasks on ticks that the server advances; a delay or period under one tick counts as one. */
public class BukkitScheduler {
	private final Logger logger;
	private final List<Task> tasks = new ArrayList<Task>();
	private long now;
	private int lastId;

	private static class Task {
		final JavaPlugin plugin;
		final Runnable run;
		final long period;
		long next;

		Task(JavaPlugin plugin, Runnable run, long next, long period) {
			this.plugin = plugin;
			this.run = run;
			this.next = next;
			this.period = period;
		}
	}

	public BukkitScheduler(Logger logger) {
		this.logger = logger;
	}

	public int scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task, long delay) {
		return scheduleSyncRepeatingTask(plugin, task, delay, 0);
	}

	public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
		tasks.add(new Task(plugin, task, now + Math.max(1, delay), period));
		return ++lastId;
	}

	public void cancelTasks(JavaPlugin plugin) {
		tasks.removeIf(t -> t.plugin == plugin);
	}

	public void tick(long ticks) {
		for (long i = 0; i < ticks; i++) {
			now++;
			for (Task t : new ArrayList<Task>(tasks))
				if (t.next == now && tasks.contains(t)) {
					if (t.period > 0)
						t.next += t.period;
					else
						tasks.remove(t);
					try {
						t.run.run();
					} catch (RuntimeException e) {
						logger.log(Level.SEVERE, "A task of " + t.plugin.getClass().getSimpleName() + " failed", e);
					}
				}
		}
	}
}
