/*
 * Runs repeating tasks on the main thread's looper. addTask wraps each task in a runnable that
 * reposts itself after the interval, startAll posts every stored runnable at once, and stopAll
 * removes their pending posts. Tasks must be added before startAll to start with it.
 */
package com.solvavia.uav.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class HandlerThreadManager {
    private List<HandlerRunnablePair> handlerRunnablePairs = new ArrayList<>();

    public void addTask(Runnable task, long intervalMillis) {
        Handler handler = new Handler(Looper.getMainLooper());

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                task.run();
                // Reposting only after the task finishes makes the spacing the interval plus the
                // run time; if the task throws, nothing is reposted.
                handler.postDelayed(this, intervalMillis);
            }
        };

        handlerRunnablePairs.add(new HandlerRunnablePair(handler, runnable));
    }

    public void startAll() {
        for (HandlerRunnablePair pair : handlerRunnablePairs) {
            pair.handler.post(pair.runnable);
        }
    }

    public void stopAll() {
        for (HandlerRunnablePair pair : handlerRunnablePairs) {
            // Pairs stay in the list, so a later startAll resumes the same tasks.
            pair.handler.removeCallbacks(pair.runnable);
        }
    }

    private static class HandlerRunnablePair {
        Handler handler;
        Runnable runnable;

        HandlerRunnablePair(Handler handler, Runnable runnable) {
            this.handler = handler;
            this.runnable = runnable;
        }

    }

    public static void main(String[] args) {
        HandlerThreadManager handlerThreadManager = new HandlerThreadManager();
        // 示例用法
        handlerThreadManager.addTask(new Runnable() {
            @Override
            public void run() {
                Log.e("TAG", "Runnable调用");
            }
        }, 2000);
        handlerThreadManager.startAll();
    }
}
