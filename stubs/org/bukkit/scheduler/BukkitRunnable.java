// Stand-in for the Bukkit API's BukkitRunnable: a task the scheduler runs.
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {
    /** Runs the task on a thread of its own. */
    public void runTaskAsynchronously(JavaPlugin plugin) {
        new Thread(this).start();
    }
}
