/*
 * Adapts a Handler to Executor by posting each command to it. Commands therefore run in order on
 * the handler's thread and never inline, even when execute is called on that thread.
 */
package com.eldavik.im.executor;

import android.os.Handler;
import android.support.annotation.NonNull;

import java.util.concurrent.Executor;

/**
 * Runs each command on the thread of a Handler.
 */
public class HandlerExecutor implements Executor {

    private final Handler handler;

    public HandlerExecutor(@NonNull Handler handler) {
        this.handler = handler;
    }

    @Override
    public void execute(@NonNull Runnable command) {
        handler.post(command);
    }
}
