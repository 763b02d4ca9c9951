/*
 * Receive-side interceptor that stops information notifications in customer-service conversations:
 * such a message is saved through the message repository and null is returned, so later
 * interceptors do not see it.
 */
package com.eldavik.im.core.chat.interceptor.receive;

import com.eldavik.im.base.log.Logger;
import com.eldavik.im.core.chat.ChatServiceLocator;
import com.eldavik.im.core.chat.interceptor.Interceptor;
import com.eldavik.im.core.chat.interceptor2.MessageInterceptor;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.InformationNotificationMessage;

public class HelperMessageReceiveInterceptor implements MessageInterceptor {
    @Override
    public Message intercept(Interceptor.Chain chain) {
        return handle(chain);
    }

    public Message handle(Interceptor.Chain<Message> chain) {
        Logger.info("HelperMessageReceiveInterceptor", "intercept");
        Message message = chain.getMessage();
        // Both conditions must hold. Information notifications in other conversation types, and
        // any other content in customer service, continue down the chain unchanged.
        if (message.getConversationType() == Conversation.ConversationType.CUSTOMER_SERVICE) {
            if (message.getContent() instanceof InformationNotificationMessage) {
                Logger.error("HelperMessageReceiveInterceptor", "intercepted");
                ChatServiceLocator.getChatMessageRepository().save(message);
                return null;
            }
        }
        return chain.proceed(message);
    }
}
