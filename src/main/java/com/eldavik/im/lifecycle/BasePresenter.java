package com.eldavik.im.lifecycle;

/**
 * Calls {@link #onStart()} at most once, and {@link #onStop()} at most once after it has been started.
 */

public abstract class BasePresenter implements Lifecycle {
    /**
     * Once stopped is true it is never cleared, so a presenter cannot be restarted.
     */
    private boolean stopped;
    private boolean started;

    public synchronized boolean isStopped() {
        return stopped;
    }

    @Override
    public final synchronized void stop() {
        // A stop before any start is ignored, so onStop never runs without a prior onStart.
        if (started && !stopped) {
            stopped = true;
            onStop();
        }
    }

    @Override
    public final synchronized void start() {
        // A presenter that has already been stopped can never start again.
        if (!started && !stopped) {
            started = true;
            // Runs while the lock is held, so onStart must not block on other threads that call
            // into this presenter.
            onStart();
        }
    }

    public final synchronized boolean isRunning() {
        return started && !stopped;
    }

    protected abstract void onStart();

    protected abstract void onStop();
}
