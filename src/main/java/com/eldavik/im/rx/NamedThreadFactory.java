/*
 * Creates threads named with a fixed prefix, a dash and a counter that starts at 1.
 */
package com.eldavik.im.rx;

import android.support.annotation.NonNull;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory implements ThreadFactory {

    private AtomicInteger counter = new AtomicInteger(1);
    private final String prefix;

    public NamedThreadFactory(@NonNull String prefix) {
        this.prefix = prefix;
    }

    @Override
    public Thread newThread(@NonNull Runnable runnable) {
        // With prefix "rx-http", the first two threads are named "rx-http-1" and "rx-http-2".
        return new Thread(runnable, prefix + "-" + counter.getAndIncrement());
    }
}
