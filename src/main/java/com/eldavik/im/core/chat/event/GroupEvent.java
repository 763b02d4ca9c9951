/*
 * Events carrying a Group: an updated event and an info event, both holding the same single field;
 * the package-private constructor keeps subclasses in this package.
 */
package com.eldavik.im.core.chat.event;

import com.eldavik.im.core.chat.model.Group;

public class GroupEvent {

    private final Group group;

    GroupEvent(Group group) {
        this.group = group;
    }

    public Group getGroup() {
        return group;
    }

    public static class GroupUpdatedEvent extends GroupEvent {

        public GroupUpdatedEvent(Group group) {
            super(group);
        }
    }

    public static class GroupInfoEvent extends GroupEvent {

        public GroupInfoEvent(Group group) {
            super(group);
        }
    }
}
