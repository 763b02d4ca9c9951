package com.eldavik.im.countdown;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A countdown timer which ticks once per second on a worker thread and notifies its listener on the main thread.
 */

public class CountdownTimer {
    /**
     * Gives each timer a distinct message code so one timer's cancel removes only its own
     * messages.
     */
    private static AtomicInteger idCounter = new AtomicInteger();

    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * All timers share one worker thread, which is started once and never quit.
     */
    private static HandlerThread handlerThread = new HandlerThread("CountdownTask");

    static {
        handlerThread.start();
    }

    /**
     * Must be initialized after the static block starts the thread, since getLooper() needs a
     * running thread.
     */
    private static Handler workerHandler = new TickHandler(handlerThread.getLooper());

    private final TickListener listener;

    private final int totalTicks;
    private final int taskId;
    /**
     * Written on the worker thread and read from callers without synchronization.
     */
    private int remaining;
    /**
     * Only start() and reset() change this flag; a countdown that reaches its end leaves it true.
     */
    private boolean running;

    /**
     * Create a CountdownTimer instance with specified ticks.
     * 设置总的跳动时间
     *
     * @param totalTicks The total tick counts
     */
    public CountdownTimer(int totalTicks, TickListener listener) {
        this.totalTicks = totalTicks;
        this.listener = listener;
        this.taskId = idCounter.getAndIncrement();

        setRemaining(totalTicks);
    }

    /**
     * Remaining tick counts
     *
     * @return The remaining tick counts
     */
    public int getRemaining() {
        return remaining;
    }

    /**
     * Set remaining tick counts
     */
    private void setRemaining(int remaining) {
        this.remaining = remaining;
    }

    /**
     * The total tick counts
     *
     * @return The total tick counts
     */
    public int getTotalTicks() {
        return totalTicks;
    }

    /**
     * Whether or not this timer is running
     *
     * @return {@code true} if running, otherwise {@code false}
     */
    public boolean isRunning() {
        return this.running;
    }

    /**
     * Set running
     *
     * @param running {@code true} if running, otherwise {@code false}
     */
    private void setRunning(boolean running) {
        this.running = running;
    }

    /**
     * Start this timer
     */
    public void start() {
        if (!isRunning()) {
            setRunning(true);
            // The first tick arrives one second after start, not immediately.
            postDelayedTick();
        }
    }

    /**
     * Resume ticking
     */
    public void resumeTicking() {
        if (isRunning() && getRemaining() >= 0 && !workerHandler.hasMessages(taskId)) {
            // Skips when a tick is already pending or the countdown has finished, so only one
            // tick chain exists.
            postDelayedTick();
        }
    }

    /**
     * Pause ticking, and keep running flag unchanged.
     */
    public void pause() {
        if (isRunning()) {
            // Removes pending ticks but keeps the remaining count, so resumeTicking continues from
            // it.
            cancelPending();
        }
    }

    /**
     * Stop ticking, reset running flag, reset remaining ticks to {@link #getTotalTicks()}
     */
    public void reset() {
        // A timer that was never started is left unchanged, including its remaining count.
        if (isRunning()) {
            setRunning(false);
            cancelPending();
            setRemaining(getTotalTicks());
        }
    }

    /**
     * Post a delayed message to worker thread
     */
    private void postDelayedTick() {
        Message message = Message.obtain();
        // The message code is the taskId so that removeMessages(taskId) finds it.
        message.what = taskId;
        // The Handler is static, so the message carries the timer it belongs to.
        message.obj = this;

        workerHandler.sendMessageDelayed(message, 1000);
    }

    /**
     * Cancel pending messages
     */
    private void cancelPending() {
        workerHandler.removeMessages(taskId);
    }

    /**
     * Callback the main thread for every tick occurs
     */
    private void tick() {
        // Captured before the decrement, so the listener sees the value for this tick.
        final int remaining = getRemaining();

        // Notify client in main thread
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    // With totalTicks 3, the listener receives 3, 2, 1 and 0: four ticks one
                    // second apart.
                    listener.onTick(remaining);
                }
            }
        });

        // Remaining ticks reduce
        setRemaining(remaining - 1);

        // Checks the pre-decrement value, so ticking stops after 0 has been reported and remaining
        // ends at -1.
        if (remaining > 0) {
            postDelayedTick();
        }
    }

    /**
     * The worker handler who handles scheduled {@link Message}
     */
    private static class TickHandler extends Handler {
        /**
         * Constructor
         *
         * @param looper The worker thread
         */
        private TickHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            ((CountdownTimer) msg.obj).tick();
        }
    }
}
