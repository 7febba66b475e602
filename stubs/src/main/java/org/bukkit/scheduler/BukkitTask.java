// Stand-in for Bukkit's BukkitTask: a task of a plug-in repeated on server ticks until cancelled.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public class BukkitTask {
    private final Plugin owner;
    private final Runnable runnable;
    private final long period;
    private long nextTick;
    private boolean cancelled;

    public BukkitTask(Plugin owner, Runnable runnable, long firstTick, long period) {
        this.owner = owner;
        this.runnable = runnable;
        this.nextTick = firstTick;
        this.period = period;
    }

    public Plugin getOwner() { return owner; }
    public boolean isCancelled() { return cancelled; }
    public void cancel() { cancelled = true; }

    /** The host's part: runs the task if it is due on this server tick. */
    public void tick(long tick) {
        if (cancelled || tick < nextTick) return;
        nextTick = tick + period;
        runnable.run();
    }
}
