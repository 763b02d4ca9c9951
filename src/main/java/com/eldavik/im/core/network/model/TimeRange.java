/*
 * Holds a start and end value, both set by the constructor.
 */
package com.eldavik.im.core.network.model;

/**
 * 时间区间
 */
public class TimeRange {
    public long start;
    public long end;

    public TimeRange(long start, long end) {
        this.start = start;
        this.end = end;
    }
}
