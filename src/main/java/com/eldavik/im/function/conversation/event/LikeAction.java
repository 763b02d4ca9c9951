package com.eldavik.im.function.conversation.event;

/**
 * This Event is for like or unlike action.
 */

public class LikeAction {

    public enum LikeType {
        Like,
        Unlike
    }

    /**
     * Carries the requested like state and whether it actually changed, so subscribers can skip
     * no-op toggles.
     */
    public LikeAction(LikeType type, boolean changed) {
        this.type = type;
        this.changed = changed;
    }

    public LikeType type;
    public boolean changed;
}
