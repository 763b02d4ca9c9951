/*
 * Wraps one int that is fixed at construction and can only be read.
 */
package com.eldavik.im.function.info.model;

public class IntValueHolder {
    private int value;

    public IntValueHolder(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
