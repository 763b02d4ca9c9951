/*
 * Read-only pairing of a key with a value, both generic types.
 */
package com.eldavik.im.callback;

public interface KeyValuePair<K, V> {
    K getKey();

    V getValue();
}
