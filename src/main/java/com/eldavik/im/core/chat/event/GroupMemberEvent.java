package com.eldavik.im.core.chat.event;

/**
 * Tells that a group member's info arrived: the group id and the member's user id.
 */
public class GroupMemberEvent {
    public String groupId;
    public String userId;
    public GroupMemberEvent(String groupId, String userId) {
        this.groupId = groupId;
        this.userId = userId;
    }
}
