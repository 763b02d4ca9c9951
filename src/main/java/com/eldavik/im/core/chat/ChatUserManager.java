/*
 * Contract for looking up chat partner info by RongCloud id, from cache or by fetching, and for
 * pushing updated info or a new last-visit time into it.
 */
package com.eldavik.im.core.chat;

import com.eldavik.im.lifecycle.Component;

public interface ChatUserManager extends Component {

    ConversationInfo getChatUserInfo(String userId);

    ConversationInfo getAndFetchUserInfo(String userId);

    io.reactivex.Observable<ConversationInfo> getOrFetchUserInfo(String userId);

    void updateChatUserInfo(ConversationInfo userInfo);

    void updateLastVisitedAt(String userId, long last_visited_at);

}
