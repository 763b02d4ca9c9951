/*
 * Runs a background check once per second, first one second after start(), for QuickTalkManager on
 * the Timer's own thread rather than the caller's. Each tick compares the state's available count
 * and the manager's cooldown progress with the values seen on the last tick. A changed count posts
 * a count event and requests fresh info, and a changed progress posts a progress event. start()
 * cancels any earlier timer, so only one runs at a time.
 */
package com.eldavik.im.core.quicktalk;

import java.util.Timer;
import java.util.TimerTask;

class PollTimer {
    private final QuickTalkManager manager;
    /**
     * internal timer used to implement countdown.
     */
    private Timer timer;

    PollTimer(final QuickTalkManager manager) {
        this.manager = manager;
    }

    void start() {
        cancelTimer();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            // Both start at 0 on each start(), so the first tick reports a value only when it is
            // non-zero.
            int lastHash = 0;
            int lastCount = 0;

            @Override
            public void run() {
                int currentHash = manager.getInternalState().computeAvailableCount();
                int currentCount = manager.computeProgress();
                if (currentHash != lastHash) {
                    lastHash = currentHash;
                    manager.postCountChanged();
                    manager.requestQuickTalkInfo();
                }

                if (currentCount != lastCount) {
                    lastCount = currentCount;
                    manager.postProgress(currentCount);
                }
            }
        }, 1000, 1000);
    }

    void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
