/*
 * Holds four RxJava schedulers, built once when the class loads: three backed by thread pools with
 * named threads and one for the Android main thread.
 */
package com.eldavik.im.rx;

import io.reactivex.Scheduler;

import java.util.concurrent.Executors;

public class Schedulers {
    /**
     * A cached pool grows with the number of concurrent requests and reuses idle threads.
     */
    private static Scheduler httpScheduler = io.reactivex.schedulers.Schedulers.from(
            Executors.newCachedThreadPool(new NamedThreadFactory("rx-http")));
    /**
     * A single thread runs database work one task at a time, in the order it is queued.
     */
    private static Scheduler dbScheduler = io.reactivex.schedulers.Schedulers.from(
            Executors.newFixedThreadPool(1, new NamedThreadFactory("rx-db")));
    /**
     * At most three file tasks run at once; further tasks wait in the pool's queue.
     */
    private static Scheduler fileScheduler = io.reactivex.schedulers.Schedulers.from(
            Executors.newFixedThreadPool(3, new NamedThreadFactory("rx-file")));
    /**
     * Used by RxSchedulers to deliver results on the Android main thread.
     */
    private static Scheduler defaultScheduler = io.reactivex.android.schedulers.AndroidSchedulers.mainThread();

    public static Scheduler getHttpScheduler() {
        return httpScheduler;
    }

    public static Scheduler getFileScheduler() {
        return fileScheduler;
    }

    public static Scheduler getDefaultScheduler() {
        return defaultScheduler;
    }

    public static Scheduler getDbScheduler() {
        return dbScheduler;
    }
}
