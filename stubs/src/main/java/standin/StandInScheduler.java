// Stand-in for the Minecraft server (Paper API 1.20.x): the scheduler; tasks run when tick() is called. Not Paper's code.
package standin;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public class StandInScheduler implements BukkitScheduler {
    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;
    private int nextId = 1;

    public class Task implements BukkitTask {
        private final int id;
        private final Plugin owner;
        private final Runnable runnable;
        private final long period; // <= 0: once
        private long due;
        private volatile boolean cancelled;

        Task(Plugin owner, Runnable runnable, long delay, long period) {
            this.id = nextId++;
            this.owner = owner;
            this.runnable = runnable;
            this.period = period;
            this.due = currentTick + Math.max(1, delay);
        }

        @Override
        public int getTaskId() {
            return id;
        }

        @Override
        public Plugin getOwner() {
            return owner;
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public void cancel() {
            cancelled = true;
        }
    }

    private synchronized Task add(Plugin plugin, Runnable r, long delay, long period) {
        // Unlike Paper, which throws when the owning plug-in is not enabled, this stub schedules
        // tasks for disabled plug-ins too and checks only for null.
        if (plugin == null || r == null) throw new IllegalArgumentException("plugin and task must not be null");
        Task t = new Task(plugin, r, delay, period);
        tasks.add(t);
        return t;
    }

    @Override
    public int scheduleSyncDelayedTask(Plugin plugin, Runnable task) {
        return add(plugin, task, 0, 0).id;
    }

    @Override
    public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
        return add(plugin, task, delay, 0).id;
    }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return add(plugin, task, 0, 0);
    }

    @Override
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return add(plugin, task, delay, 0);
    }

    @Override
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        return add(plugin, task, delay, Math.max(1, period));
    }

    @Override
    public synchronized void cancelTask(int taskId) {
        for (Task t : tasks) {
            if (t.id == taskId) t.cancel();
        }
    }

    @Override
    public synchronized void cancelTasks(Plugin plugin) {
        for (Task t : tasks) {
            if (t.owner == plugin) t.cancel();
        }
    }

    public synchronized List<BukkitTask> getPendingTasks() {
        List<BukkitTask> pending = new ArrayList<>();
        for (Task t : tasks) {
            if (!t.cancelled) pending.add(t);
        }
        return pending;
    }

    public synchronized long getCurrentTick() {
        return currentTick;
    }

    // One server tick: runs the tasks due now; a task added during the tick runs on a later tick.
    public void tick() {
        List<Task> due = new ArrayList<>();
        synchronized (this) {
            currentTick++;
            tasks.removeIf(t -> t.cancelled);
            for (Task t : tasks) {
                if (t.due <= currentTick) due.add(t);
            }
        }
        for (Task t : due) {
            if (t.cancelled) continue;
            try {
                t.runnable.run();
            } catch (Throwable e) {
                StandInServer.get().getConsoleSender().sendMessage("[" + t.owner.getName() + "] Task #" + t.id + " for " + t.owner.getName()
                        + " generated an exception");
                e.printStackTrace(System.out);
            }
            synchronized (this) {
                if (t.period > 0) {
                    t.due = currentTick + t.period;
                } else {
                    tasks.remove(t);
                }
            }
        }
    }
}
