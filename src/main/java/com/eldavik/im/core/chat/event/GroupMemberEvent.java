package com.eldavik.im.core.chat.event;

/**
 * Two public, mutable string fields; nothing in this class fixes what they hold.
 */
public class GroupMemberEvent {
    public String first;
    public String second;
    public GroupMemberEvent(String first, String second) {
        this.first = first;
        this.second = second;
    }
}
