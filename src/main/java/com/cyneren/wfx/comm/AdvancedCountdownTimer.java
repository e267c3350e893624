/*
 * A countdown driven by one Runnable posted to a main-looper Handler. start records an end time on
 * the elapsed-realtime clock and posts the tick. Each tick recomputes the time left, reports it
 * with a percent gone, and reposts itself until no time is left, then calls onFinish. A
 * non-positive length finishes at once; cancel removes any pending tick.
 */
package com.cyneren.wfx.comm;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Counts down on the main thread: onTick every countDownInterval ms with the time left and the
 * percent of the time gone, then onFinish, unless cancelled.
 */
public abstract class AdvancedCountdownTimer {
    private final long millisInFuture;
    private final long countDownInterval;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long stopTimeInFuture;

    public AdvancedCountdownTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    public final synchronized void start() {
        // Drops any pending tick first, so calling start again does not run two tick chains.
        handler.removeCallbacks(tick);
        if (millisInFuture <= 0) {
            onFinish();
            return;
        }
        stopTimeInFuture = SystemClock.elapsedRealtime() + millisInFuture;
        handler.post(tick);
    }

    public final synchronized void cancel() {
        handler.removeCallbacks(tick);
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long left = stopTimeInFuture - SystemClock.elapsedRealtime();
            if (left <= 0) {
                onFinish();
                return;
            }
            // The percent of time gone: a 10000 ms timer with 2500 ms left gives (10000 - 2500) *
            // 100 / 10000 = 75.
            onTick(left, (int) ((millisInFuture - left) * 100 / millisInFuture));
            // Never waits longer than the time left, so onFinish is not delayed past the end.
            handler.postDelayed(this, Math.min(left, countDownInterval));
        }
    };

    public abstract void onTick(long millisUntilFinished, int percent);

    public abstract void onFinish();
}
