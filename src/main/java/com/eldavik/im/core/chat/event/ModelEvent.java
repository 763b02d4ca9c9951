/*
 * Base for model-level events; its only nested event reports a PushType together with an int
 * index, both stored as given with no checks.
 */
package com.eldavik.im.core.chat.event;

import com.eldavik.im.core.chat.model.PushType;

public class ModelEvent {

    public static class PushMessageTotalUnreadCountEvent extends ModelEvent {

        private final PushType model;
        private final int index;

        public PushMessageTotalUnreadCountEvent(PushType model, int index) {
            this.model = model;
            this.index = index;
        }

        public PushType getModel() {
            return model;
        }

        public int getIndex() {
            return index;
        }
    }
}
