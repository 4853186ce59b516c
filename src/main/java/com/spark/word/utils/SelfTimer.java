/*
 * Runs a task over and over on the thread whose looper the Handler belongs to. It waits one
 * interval before the first run and one between runs. start() queues the first run, each run
 * queues the next, and stop() removes whichever run is waiting.
 */
package com.spark.word.utils;

import android.os.Handler;

public class SelfTimer {

    private Handler handler;

    private Runnable runnable;

    private int intervalMillis;

    private SelfTimerTask selfTimerTask;

    private boolean isStart = false;


    public SelfTimer(int intervalMillis, SelfTimerTask selfTimerTask) {
        this.intervalMillis = intervalMillis;
        this.selfTimerTask = selfTimerTask;
        runnable = new Runnable() {
            @Override
            public void run() {
                //要做的事情
                getSelfTimerTask().toDo();
                // The interval is read fresh each round, so changeIntervalMillis() applies from the
                // next run.
                handler.postDelayed(this, getIntervalMillis());
            }
        };
        handler = new Handler();
    }

    private SelfTimerTask getSelfTimerTask() {
        return selfTimerTask;
    }

    private int getIntervalMillis() {
        return intervalMillis;
    }

    public void start() {
        isStart = true;
        handler.postDelayed(runnable, intervalMillis);
    }

    public void stop() {
        // stop() does nothing unless start() was called since the last stop.
        if (isStart) {
            handler.removeCallbacks(runnable);
            isStart = false;
        }
    }

    public void changeIntervalMillis(int intervalMillis) {
        this.intervalMillis = intervalMillis;
    }

    public interface SelfTimerTask {
        void toDo();
    }

}
