/*
 * Receives each tick's remaining count from CountdownTimer on the main thread.
 */
package com.eldavik.im.countdown;

public interface TickListener {
    void onTick(int remaining);
}
