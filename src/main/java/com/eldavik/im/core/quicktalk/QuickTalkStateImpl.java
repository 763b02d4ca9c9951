/*
 * Holds the quick-talk limits, the count and cooldown from the last server snapshot, and two
 * flags, all set through package-private setters. The getters store nothing back. Each call
 * recomputes the count and cooldown from the snapshot plus the realtime elapsed since
 * setAvailability, so the values advance without new data. Until setLimits has run, both limits
 * are 0 and isEnabled is false.
 */
package com.eldavik.im.core.quicktalk;

import android.os.SystemClock;

/**
 * Keeps the last server snapshot and derives the current count and cooldown from the elapsed
 * realtime since it arrived.
 */
public class QuickTalkStateImpl implements QuickTalkState {
    /**
     * maximum available count, normally get from responses' <code>maxCount</code> field.
     */
    private int maxCount;
    /**
     * interval in seconds to fill one.
     */
    private long cooldownInterval;
    /**
     * time when the data received from response.
     */
    private long lastRefreshTime;
    /**
     * available count
     */
    private int availableCount;
    /**
     * remaining of cooldown
     */
    private long cooldown;

    /**
     * status flags
     */
    private boolean firstUse;
    private boolean faceStatus;

    /**
     * Package-private, so only classes in this package create the state and feed it through the
     * package-private setters.
     */
    QuickTalkStateImpl() { }

    /**
     * Takes the interval in seconds; isEnabled turns true once both values are positive.
     */
    void setLimits(long cooldownInterval, int maxCount) {
        this.maxCount = maxCount;
        this.cooldownInterval = cooldownInterval;
    }

    void setAvailability(int availableCount, long cooldown) {
        // Uses elapsedRealtime, so wall-clock changes do not shift the derived count or cooldown.
        this.lastRefreshTime = SystemClock.elapsedRealtime();
        this.availableCount = availableCount;
        this.cooldown = cooldown;
    }

    @Override
    public boolean isEnabled() {
        // Quick talk counts as enabled only when both limits are positive, and the values come
        // from the latest info response.
        if (maxCount > 0 && cooldownInterval > 0) {
            return true;
        }

        return false;
    }

    @Override
    public boolean isFaceStatus() {
        return faceStatus;
    }

    /**
     * Both flags are stored as given; nothing here derives them.
     */
    void setFlags(boolean firstUse, boolean faceStatus) {
        this.faceStatus = faceStatus;
        this.firstUse = firstUse;
    }

    @Override
    public boolean isFirstUse() {
        return firstUse;
    }

    public long getCooldownInterval() {
        return cooldownInterval;
    }

    @Override
    public long getCooldownRemaining() {
        long currentCooldown;
        // The cooldown is 0 when the count is full or the interval is unset, and the second check
        // also keeps the modulo below from dividing by zero.
        if (getAvailableCount() >= getMaxCount() || cooldownInterval <= 0) {
            currentCooldown = 0;
        } else {
            // The cooldown is in seconds. With cooldown=30, interval=60 and 40 s elapsed, the
            // result is (30-40)%60 = -10, which wraps to 50.
            currentCooldown = (cooldown - (SystemClock.elapsedRealtime() - lastRefreshTime)/1000) % cooldownInterval;
            if (currentCooldown < 0) {
                currentCooldown += cooldownInterval;
            }
        }

        return currentCooldown;
    }

    @Override
    public int getAvailableCount() {
        // Example: with maxCount 3 and a computed count of 5, this returns 3, because the refill
        // keeps counting past the cap.
        int newCount = computeAvailableCount();

        // The count is capped at maxCount, and that cap is what callers see.
        return Math.min(maxCount, newCount);
    }

    /**
     * This value is not capped. With count=1, interval=60, cooldown=30 and 45 s elapsed, the
     * result is 1+(45000+30000)/60000 = 2. It returns 0 when the interval is 0 or less.
     */
    int computeAvailableCount() {
        int newCount = 0;
        if (cooldownInterval > 0) {
            // Adds the elapsed milliseconds to the part of the current interval already served,
            // then divides by the interval in milliseconds. The long quotient is cast to int
            // before it is added to the snapshot count.
            newCount = availableCount + (int)((SystemClock.elapsedRealtime() - lastRefreshTime + (cooldownInterval - cooldown)*1000)
                    /(cooldownInterval*1000));
        }

        return newCount;
    }

    @Override
    public int getMaxCount() {
        return maxCount;
    }
}
