// Stand-in for the tjbaobao app framework: repeating task on a timer thread that can be stopped and started again.
package com.tjbaobao.framework.utils;

import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseTimerTask {
    private Timer timer;

    // Runs on the timer thread, once per period.
    public abstract void run();

    /**
     * Starts the schedule; while it is running a further call changes nothing.
     */
    public synchronized void startTimer(long delay, long period) {
        if (timer != null) {
            return;
        }
        timer = new Timer(true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                BaseTimerTask.this.run();
            }
        }, delay, period);
    }

    public synchronized void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
