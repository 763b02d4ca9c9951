/*
 * Contract for looking up named conversation groups and for removing, or marking read, all
 * conversations in a group.
 */
package com.eldavik.im.core.chat;

import com.eldavik.im.lifecycle.Component;

public interface ConversationGroupManagerApi extends Component {
    ConversationGroup getGroup(String name);
    void clearGroupConversations(String name);
    void restoreGroupConversations(String name);
}
