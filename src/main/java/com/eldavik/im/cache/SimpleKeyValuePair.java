/*
 * Holds a key and a value, both fixed at construction and returned unchanged by the two getters.
 */
package com.eldavik.im.cache;

import com.eldavik.im.callback.KeyValuePair;

final class SimpleKeyValuePair<K, V> implements KeyValuePair<K, V> {
    private final K key;
    private final V value;

    public SimpleKeyValuePair(K key, V value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public K getKey() {
        return key;
    }

    @Override
    public V getValue() {
        return value;
    }

}
