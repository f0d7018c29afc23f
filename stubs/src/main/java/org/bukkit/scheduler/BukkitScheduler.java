/* Stand-in of the server API: runs repeating tasks on the ticks the server drives. */
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
	private Map<Integer, Task> tasks = new TreeMap<Integer, Task>();
	private int lastId;
	private long currentTick;
	
	private static class Task {
		Runnable runnable;
		long nextTick;
		long period;
	}
	
	/**
	 * First run after delay ticks, then every period ticks; a period below 1 runs it every tick.
	 */
	public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable runnable, long delay, long period) {
		Task task = new Task();
		task.runnable = runnable;
		task.nextTick = currentTick + delay;
		task.period = Math.max(period, 1);
		tasks.put(++lastId, task);
		return lastId;
	}
	
	public void cancelTask(int id) {
		tasks.remove(id);
	}
	
	/**
	 * One server tick: runs every task that is due and was not cancelled by an earlier one.
	 */
	public void tick() {
		for (Integer id : new ArrayList<Integer>(tasks.keySet())) {
			Task task = tasks.get(id);
			if (task != null && task.nextTick <= currentTick) {
				task.nextTick += task.period;
				task.runnable.run();
			}
		}
		currentTick++;
	}
}
