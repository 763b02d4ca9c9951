/*
 * Maps a display direction to and from an integer code: 0 is horizontal, 1 is vertical.
 */
package com.eldavik.im.core.network.examination.model;

public enum  DisplayDirection {
    Horizontal(0),
    Vertical(1);

    private int value;

    private DisplayDirection(int v) {
        this.value = v;
    }

    public int getValue() {
        return value;
    }

    /**
     * Any code other than 0 or 1 yields null, so callers get no direction rather than an
     * exception.
     */
    public static DisplayDirection fromValue(int v) {
        switch (v) {
            case 0: return Horizontal;
            case 1: return Vertical;
            default: return null;
        }
    }
}
