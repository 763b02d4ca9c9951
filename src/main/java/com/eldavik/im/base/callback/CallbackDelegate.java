/*
 * Wraps an optional `Callback2`, running the subclass's handler first and then forwarding the same
 * value or error to the wrapped callback, if one is set.
 */
package com.eldavik.im.base.callback;

public abstract class CallbackDelegate<T> implements Callback2<T> {

    /**
     * May be null, in which case only the subclass handlers run.
     */
    private final Callback2<T> delegate;

    public CallbackDelegate(Callback2<T> delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onError(Throwable e) {
        handleError(e);
        if (null != delegate) {
            delegate.onError(e);
        }
    }

    @Override
    public void onCompleted(T t) {
        handleCompleted(t);
        if (null != delegate) {
            delegate.onCompleted(t);
        }
    }

    protected abstract void handleError(Throwable e);

    protected abstract void handleCompleted(T t);
}
