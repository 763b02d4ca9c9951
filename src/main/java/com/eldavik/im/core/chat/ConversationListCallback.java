package com.eldavik.im.core.chat;

import io.rong.imlib.model.Conversation;

import java.util.List;

/**
 * 会话列表请求完成回调接口
 */

public interface ConversationListCallback {

    /**
     * 会话列表加载完成
     * @param conversations 会话列表
     */
    void onConversationsLoaded(List<Conversation> conversations);
}
