/*
 * Swaps a user's outgoing private message for a pending chat-guide message when the target has an
 * untriggered guider. The user's own message is kept on the guider as pending, and only the guide
 * message continues down the chain.
 */
package com.eldavik.im.core.chat.interceptor;

import com.eldavik.im.base.log.Logger;
import com.eldavik.im.core.chat.ChatGuideMsgGuider;
import com.eldavik.im.core.chat.ChatServiceLocator;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

public class ChatGuideMsgSendInterceptor implements MessageInterceptor {

    @Override
    public io.reactivex.Observable<Message> intercept(Interceptor.Chain chain) {
        return interceptMessage((Interceptor.Chain<io.reactivex.Observable<Message>>) chain);
    }

    public io.reactivex.Observable<Message> interceptMessage(Interceptor.Chain<io.reactivex.Observable<Message>> chain) {

        Logger.info("ChatGuideMsgSendInterceptor", "intercept");

        Message message = chain.getMessage();
        // Only PRIVATE conversations are checked; group and other types always pass through
        // unchanged.
        if (message.getConversationType() == Conversation.ConversationType.PRIVATE) {
            ChatGuideMsgGuider guider = (ChatGuideMsgGuider) ChatServiceLocator.getChatGuideManager().getHandler(message.getTargetId());
            if (guider != null && guider.getMessage() != null && !guider.isTriggered()) {
                Logger.error("ChatGuideMsgSendInterceptor", "intercepted");
                // The interceptor does not mark the guider as triggered here. While isTriggered()
                // stays false, each later send to the same target is swapped in the same way.
                guider.setPendingMessage(message);
                return chain.proceed(guider.getMessage());
            }
        }

        return chain.proceed(message);
    }
}
