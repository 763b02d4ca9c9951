/*
 * Creates KeyValuePair instances backed by an immutable SimpleKeyValuePair.
 */
package com.eldavik.im.cache;

import com.eldavik.im.callback.KeyValuePair;

public final class Pairs {
    public static <K, V> KeyValuePair<K, V> pairOf(K key, V value) {
        return new SimpleKeyValuePair<>(key, value);
    }
}
