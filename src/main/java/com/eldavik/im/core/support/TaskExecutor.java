package com.eldavik.im.core.support;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {
    /**
     * Once three core threads are busy, tasks queue up to 10; then more threads are added up to
     * 20, and beyond that execute throws RejectedExecutionException.
     */
    private static final LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<>(10);

    private static ThreadPoolExecutor executor = new ThreadPoolExecutor(3, 20, 30,
            TimeUnit.SECONDS, queue);

    public static void execute(Runnable task){
        executor.execute(task);
    }
}
