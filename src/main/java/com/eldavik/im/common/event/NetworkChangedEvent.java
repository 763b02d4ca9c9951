/*
 * Carries one boolean, fixed at construction and read through isFlag.
 */
package com.eldavik.im.common.event;

/**
 * Posted when the device's network comes up (true) or goes away (false).
 */
public class NetworkChangedEvent {
    private final boolean flag;

    public NetworkChangedEvent(boolean flag) {
        this.flag = flag;
    }

    public boolean isFlag() {
        return flag;
    }
}
