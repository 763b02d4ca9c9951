package com.eldavik.im.publics.widget.ptr;

/**
 * A listener that will be called when the PtrState changes.
 */
public interface PtrStateListener {

    /**
     * Called when the state changes.
     *
     * @param state The new state.
     * @param oldState The previous state.
     */
    void onStateChanged(PtrState state, PtrState oldState);
}
