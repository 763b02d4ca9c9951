package com.eldavik.im.core.helper;

import com.eldavik.im.lifecycle.Component;

import io.rong.imlib.model.Message;

import java.util.List;

/**
 * 用于发送聊天记录至服务器
 */

public interface MessageSender extends Component {

    /**
     * Sends the matched keywords together with the related messages.
     */
    void sendMessages(List<String> keywords, List<Message> message);
}
