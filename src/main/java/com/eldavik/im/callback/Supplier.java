/*
 * Produces a value of type T each time get is called.
 */
package com.eldavik.im.callback;

public interface Supplier<T> {
    /** 获取一个实体类*/
    T get();
}
