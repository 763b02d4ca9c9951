package com.eldavik.im.rx;

import com.eldavik.im.container.TrackedSet;

import io.reactivex.disposables.Disposable;

/**
 * A collection of {@link Disposable} instances which can be clear all at once
 */

public class CompositeSubscription extends TrackedSet<Disposable> {

    /**
     * Dispose and clear all the Disposable instances
     */
    @Override
    public void clear() {
        // Disposal must come before clearing, otherwise the references are lost without being
        // disposed.
        disposeAll();
        super.clear();
    }

    /**
     * Add a new {@link Disposable} instance
     *
     * @param disposable A Disposable instance
     */
    @Override
    public void add(Disposable disposable) {
        super.add(disposable);
    }

    /**
     * Iterates the live set, so a Disposable that adds to this set while disposing would break the
     * iteration.
     */
    private void disposeAll() {
        for (Disposable disposable : getItems()) {
            // 仅取消尚未 isDisposed() 的 Disposable
            if (!disposable.isDisposed()) {
                disposable.dispose();
            }
        }
    }
}
