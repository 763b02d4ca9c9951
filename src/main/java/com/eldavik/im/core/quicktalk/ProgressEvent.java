/*
 * Immutable event carrying one cooldown progress value through the event bus.
 */
package com.eldavik.im.core.quicktalk;

public class ProgressEvent {

    private final int progress;

    public ProgressEvent(int progress) {
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }
}
