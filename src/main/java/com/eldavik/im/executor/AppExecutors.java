/*
 * Provides four shared executors that choose where a Runnable runs. The options are the calling
 * thread, a growing pool of named background threads, a HandlerExecutor built on the main handler
 * from ThreadUtils, and a thread-dependent choice between the first two. All four are static and
 * created once, when the class loads.
 */
package com.eldavik.im.executor;

import android.os.Looper;
import android.support.annotation.NonNull;

import com.eldavik.im.base.util.ThreadUtils;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class AppExecutors {
    /**
     * Runs the command right away on the calling thread, blocking until it returns.
     */
    public static final Executor directExecutor = new Executor() {
        @Override
        public void execute(@NonNull Runnable command) {
            command.run();
        }
    };

    /**
     * A cached pool that creates threads as needed and reuses idle ones. Threads are named
     * AsyncExecutor#1, AsyncExecutor#2 and so on, with numbers that only increase.
     */
    public static final Executor asyncExecutor =
            Executors.newCachedThreadPool(new ThreadFactory() {
                private final AtomicInteger counter = new AtomicInteger(1);

                @Override
                public Thread newThread(@NonNull Runnable runnable) {
                    return new Thread(runnable, "AsyncExecutor#" + counter.getAndIncrement());
                }
            });

    public static final Executor handlerExecutor = new HandlerExecutor(ThreadUtils.getMainHandler());

    /**
     * Runs the command on {@link #asyncExecutor} when called from the main thread, otherwise inline.
     */
    public static final Executor mainThreadExecutor = new Executor() {
        @Override
        public void execute(@NonNull Runnable command) {
            // The check compares the current thread with the main looper's thread, so a call from
            // any worker thread runs inline on that worker.
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                asyncExecutor.execute(command);
            } else {
                command.run();
            }
        }
    };
}
