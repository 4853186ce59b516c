package com.spark.word.utils;

import android.os.Handler;

/**
 * Repeats a task on the Handler created at construction until stop() is called.
 */
public class SelfTimer {

    private Handler handler;

    private Runnable runnable;

    private int intervalSeconds;

    private SelfTimerTask selfTimerTask;

    private boolean isStart = false;


    public SelfTimer(int intervalSeconds, SelfTimerTask selfTimerTask) {
        this.intervalSeconds = intervalSeconds;
        this.selfTimerTask = selfTimerTask;
        runnable = new Runnable() {
            @Override
            public void run() {
                //要做的事情
                getSelfTimerTask().toDo();
                // postDelayed takes milliseconds, so intervalSeconds is used as a millisecond
                // delay; the value is read fresh each round, so changeSeconds() applies from the
                // next run.
                handler.postDelayed(this, getIntervalSeconds());
            }
        };
        handler = new Handler();
    }

    private SelfTimerTask getSelfTimerTask() {
        return selfTimerTask;
    }

    private int getIntervalSeconds() {
        return intervalSeconds;
    }

    /**
     * Calling start() twice queues the runnable twice, and one stop() removes both.
     */
    public void start() {
        isStart = true;
        handler.postDelayed(runnable, intervalSeconds);
    }

    public void stop() {
        if (isStart) {
            handler.removeCallbacks(runnable);
            isStart = false;
        }
    }

    /**
     * Takes effect after the current pending run fires; that run keeps its old delay.
     */
    public void changeSeconds(int intervalSeconds) {
        this.intervalSeconds = intervalSeconds;
    }

    public interface SelfTimerTask {
        void toDo();
    }

}
