/*
 * Schedules repeating and one-time tasks on a four-thread pool and keeps each returned future.
 * stopAll uses those futures to cancel every task, interrupting running ones, before it shuts the
 * pool down. After stopAll, new tasks are rejected until restart creates a fresh pool; restart
 * does not reschedule earlier tasks.
 */
package com.solvavia.uav.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class ScheduledThreadManager {
    private ScheduledExecutorService scheduler;
    private List<ScheduledFuture<?>> scheduledTasks;

    public ScheduledThreadManager() {
        this.scheduler = Executors.newScheduledThreadPool(4);
        this.scheduledTasks = new ArrayList<>();
    }

    public void addTask(Runnable task, long initialDelay, long period, TimeUnit unit) {
        // At fixed rate, a run that outlasts the period delays the next one rather than
        // overlapping it, and a thrown exception stops later runs.
        ScheduledFuture<?> scheduledTask = scheduler.scheduleAtFixedRate(task, initialDelay, period, unit);
        scheduledTasks.add(scheduledTask);
    }

    public void addOneTimeTask(Runnable task, long delay, TimeUnit unit) {
        scheduledTasks.add(scheduler.schedule(task, delay, unit));
    }

    public void stopAll() {
        for (ScheduledFuture<?> scheduledTask : scheduledTasks) {
            scheduledTask.cancel(true);
        }
        scheduler.shutdown();
    }

    public void restart() {
        if (scheduler.isShutdown()) {
            scheduler = Executors.newScheduledThreadPool(4);
        }
    }
}
