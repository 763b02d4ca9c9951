package com.eldavik.im.rx;

import io.a.h_2;

import java.util.concurrent.Executors;

public class Schedulers {
    /**
     * Cached pool, so concurrent HTTP work is not capped.
     */
    private static h_2 httpScheduler = io.a.h.a_2.a(
            Executors.newCachedThreadPool(new NamedThreadFactory("rx-http")));
    /**
     * One thread, so database work runs strictly one task at a time, in submission order.
     */
    private static h_2 dbScheduler = io.a.h.a_2.a(
            Executors.newFixedThreadPool(1, new NamedThreadFactory("rx-db")));
    /**
     * At most three file tasks run at once; further tasks wait in the queue.
     */
    private static h_2 fileScheduler = io.a.h.a_2.a(
            Executors.newFixedThreadPool(3, new NamedThreadFactory("rx-file")));
    private static h_2 defaultScheduler = io.a.a.b.a_2.a();

    public static h_2 getHttpScheduler() {
        return httpScheduler;
    }

    public static h_2 getFileScheduler() {
        return fileScheduler;
    }

    public static h_2 getDefaultScheduler() {
        return defaultScheduler;
    }

    public static h_2 getDbScheduler() {
        return dbScheduler;
    }
}
