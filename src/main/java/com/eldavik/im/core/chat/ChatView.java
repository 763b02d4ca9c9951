/*
 * Service host that also gives chat components the target id and the chat id.
 */
package com.eldavik.im.core.chat;

import com.eldavik.im.lifecycle.ServiceHost;

public interface ChatView extends ServiceHost {
    String getTargetId();
    String getChatId();
}
