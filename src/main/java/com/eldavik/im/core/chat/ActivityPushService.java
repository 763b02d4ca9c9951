/*
 * A lifecycle component that returns the conversation holding an activity's push messages, looked
 * up by activity id.
 */
package com.eldavik.im.core.chat;

import com.eldavik.im.core.chat.model.ActivityPushConversation;
import com.eldavik.im.lifecycle.Component;

/**
 * The activity push messages, grouped by their activity.
 */
public interface ActivityPushService extends Component {
    ActivityPushConversation getConversation(String activityId);
}
