package com.eldavik.im.container;

import java.util.Collection;
import java.util.HashSet;

/**
 * Wrapper of {@link java.util.HashSet} which do some trick work like {@link TrackedSet#add(Object)} will be no-op
 * if the <code>item</code> already exists
 */

public class TrackedSet<T> {

    /**
     * Not synchronized, so callers must keep to one thread or lock externally.
     */
    private final Collection<T> items = new HashSet<>();

    public void add(T item) {
        // Null items are silently dropped rather than stored.
        if (item == null) return;
        // The HashSet already ignores duplicates; the contains check only skips a redundant add.
        if (!items.contains(item)) {
            items.add(item);
        }
    }

    public void clear() {
        items.clear();
    }

    protected final Collection<T> getItems() {
        return items;
    }
}
