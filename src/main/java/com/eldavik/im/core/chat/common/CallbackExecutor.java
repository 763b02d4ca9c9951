/*
 * Checked exception that carries a reason and an optional detail string. Neither is passed to
 * Exception, so getMessage() returns null.
 */
package com.eldavik.im.core.chat.common;

import com.eldavik.im.executor.AppExecutors;
import com.eldavik.im.base.callback.Callback2;

import java.util.concurrent.Executor;

public class CallbackExecutor {
    public static final CallbackExecutor MAIN_THREAD = new CallbackExecutor(AppExecutors.handlerExecutor);
    public static final CallbackExecutor IO_THREAD = new CallbackExecutor(AppExecutors.directExecutor);
    public static final CallbackExecutor DEFAULT_THREAD = new CallbackExecutor(AppExecutors.asyncExecutor);
    private final Executor executor;

    public CallbackExecutor(Executor executor) {
        this.executor = executor;
    }

    /**
     * A null callback is skipped, so nothing is queued. The result is captured as-is, including
     * null.
     */
    public <T> void notifyCompleted(final Callback2<T> callback, final T result) {
        if(callback != null) {
            this.executor.execute(new Runnable() {
                @Override
                public void run() {
                    callback.onCompleted(result);
                }
            });
        }

    }

    public <T> void notifyError(final Callback2<T> callback, final Throwable error) {
        if(callback != null) {
            this.executor.execute(new Runnable() {
                @Override
                public void run() {
                    callback.onError(error);
                }
            });
        }

    }
}
