/*
 * Immutable wrapper around one boolean, set at construction.
 */
package com.eldavik.im.value;

public final class BooleanValue {
    private final boolean flag;

    public BooleanValue(boolean flag) {
        this.flag = flag;
    }

    public boolean isFlag() {
        return flag;
    }


}
