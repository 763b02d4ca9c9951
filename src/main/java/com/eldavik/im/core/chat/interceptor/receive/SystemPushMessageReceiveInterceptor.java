/*
 * Receive-side interceptor that takes system-push contents out of the chain: such a message goes
 * to the chat repository's handleSystemPush and null is returned, so no later interceptor sees it.
 * Every other message proceeds unchanged.
 */
package com.eldavik.im.core.chat.interceptor.receive;

import com.eldavik.im.base.log.Logger;
import com.eldavik.im.core.chat.ChatManager;
import com.eldavik.im.core.chat.interceptor.Interceptor;
import com.eldavik.im.core.chat.interceptor2.MessageInterceptor;

import io.rong.imkit.model.message.SystemPushMessageContent;
import io.rong.imlib.model.Message;

public class SystemPushMessageReceiveInterceptor implements MessageInterceptor {
    @Override
    public Message intercept(Interceptor.Chain chain) {
        return handle(chain);
    }

    public Message handle(Interceptor.Chain<Message> chain) {
        Logger.info("SystemPushMessageReceiveInterceptor", "intercept");
        Message message = chain.getMessage();
        // Matching is by content type alone; the conversation type is not checked.
        if (message.getContent() instanceof SystemPushMessageContent) {
            Logger.info("SystemPushMessageReceiveInterceptor", "intercepted");
            ChatManager.getInstance().getChatRepository().handleSystemPush(message);
            return null;
        } else {
            return chain.proceed(message);
        }

    }
}
