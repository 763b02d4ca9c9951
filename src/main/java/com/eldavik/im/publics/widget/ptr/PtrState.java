/*
 * States PtrBaseLayout moves through: idle, pulling and refreshing.
 */
package com.eldavik.im.publics.widget.ptr;

public enum PtrState {
    RESET(0x0), PULL_TO_REFRESH(0x1), REFRESHING(0x8);

    private final int value;

    private PtrState(int value) {
        this.value = value;
    }
}
