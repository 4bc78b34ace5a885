// Stand-in for the Paper server: runs tasks on the thread that runs the server's ticks.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {

    private final List<BukkitTask> tasks = new ArrayList<>();
    private long currentTick;

    public BukkitTask runTaskTimer(JavaPlugin plugin, Runnable task, long delay, long period) {
        BukkitTask timer = new BukkitTask(task, currentTick + delay, Math.max(1, period));
        tasks.add(timer);
        return timer;
    }

    /**
     * Time moves only through calls to tick; no game loop runs tasks on its own.
     */
    public void tick() {
        currentTick++;
        for (BukkitTask timer : List.copyOf(tasks)) {
            if (!timer.cancelled && timer.nextRun <= currentTick) {
                timer.nextRun += timer.period;
                timer.task.run();
            }
        }
        tasks.removeIf(timer -> timer.cancelled);
    }
}
