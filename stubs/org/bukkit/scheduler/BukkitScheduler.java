/* Stand-in for Bukkit's scheduler: tasks run as the stand-in server ticks, which the console's "wait TICKS" does. */
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
	private final List<Task> tasks = new ArrayList<>();
	private long currentTick;

	private static class Task {
		final Plugin plugin;
		final Runnable runnable;
		final long period;
		long nextRun;

		Task(Plugin plugin, Runnable runnable, long nextRun, long period) {
			this.plugin = plugin;
			this.runnable = runnable;
			this.nextRun = nextRun;
			this.period = period;
		}
	}

	public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
		return scheduleSyncRepeatingTask(plugin, task, delay, -1);
	}

	/** A period of 0 or less runs the task once. */
	public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
		// Bukkit runs a task with a period of 0 every tick instead.
		tasks.add(new Task(plugin, task, currentTick + Math.max(1, delay), period));
		// Ids here are list sizes and can repeat after cancelTasks, while Bukkit's stay unique.
		return tasks.size();
	}

	public void cancelTasks(Plugin plugin) {
		tasks.removeIf(task -> task.plugin == plugin);
	}

	public void tick(long ticks) {
		for (long i = 0; i < ticks; i++) {
			currentTick++;
			for (Task task : new ArrayList<>(tasks)) {
				if (task.nextRun > currentTick) continue;
				if (task.period > 0) task.nextRun += task.period;
				else tasks.remove(task);
				try {
					task.runnable.run();
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
