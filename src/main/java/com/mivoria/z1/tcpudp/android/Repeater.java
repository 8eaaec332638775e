/*
 * Runs a self-reposting Runnable on the main looper: each run calls repeateAction and then
 * schedules itself again after the interval, so the gap is counted from the end of the action.
 * resume, resumeWithDelay and pause start, restart and stop that chain.
 */
package com.mivoria.z1.tcpudp.android;

import android.os.Handler;
import android.os.Looper;

/**
 * 在主线程上每隔一段时间执行一次 repeateAction，可以暂停和恢复
 */
public abstract class Repeater {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final long mInterval;
    private volatile boolean mRunning;
    private final Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            repeateAction();
            mHandler.postDelayed(this, mInterval);
        }
    };

    public Repeater(long interval) {
        this.mInterval = interval;
    }

    public abstract void repeateAction();

    /**
     * 没在执行时马上执行一次，之后每隔interval执行
     */
    public void resume() {
        // Stops a second chain from being posted, which would run the action twice per interval.
        if (mRunning) {
            return;
        }
        mRunning = true;
        mHandler.post(mRunnable);
    }

    /**
     * 隔interval后再开始执行
     */
    public void resumeWithDelay() {
        mRunning = true;
        // Removing first keeps a single chain even when this is called while already running.
        mHandler.removeCallbacks(mRunnable);
        mHandler.postDelayed(mRunnable, mInterval);
    }

    public void pause() {
        mRunning = false;
        // Both steps are needed: the flag lets resume start again, and removing the pending run
        // ends the chain.
        mHandler.removeCallbacks(mRunnable);
    }
}
