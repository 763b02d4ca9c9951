/*
 * Replaces the content of a plain text message in a private chat with a dating-activity message
 * when the target has an untriggered handler. The user's typed text is handed to the handler, and
 * the handler's message is what travels on through the chain.
 */
package com.eldavik.im.core.chat.interceptor;

import com.eldavik.im.base.log.Logger;
import com.eldavik.im.core.chat.ChatServiceLocator;
import com.eldavik.im.core.chat.DatingActivityNewMessage;
import com.eldavik.im.core.chat.util.MessageFactory;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

public class DatingMsgSendInterceptor implements MessageInterceptor {
    @Override
    public io.reactivex.Observable<Message> intercept(Interceptor.Chain chain) {
        return interceptMessage((Interceptor.Chain<io.reactivex.Observable<Message>>) chain);
    }

    public io.reactivex.Observable<Message> interceptMessage(Interceptor.Chain<io.reactivex.Observable<Message>> chain) {
        Logger.info("DatingMsgSendInterceptor", "intercept");

        Message message = chain.getMessage();
        // isTextMessage also checks the RC:TxtMsg tag, so subclasses of TextMessage that carry a
        // different tag pass through untouched.
        if (isTextMessage(message) && message.getConversationType() == Conversation.ConversationType.PRIVATE) {
            TextMessage textMessage = (TextMessage) message.getContent();
            DatingActivityNewMessage activityNewMessage = (DatingActivityNewMessage) ChatServiceLocator.getDatingActivityMessengerApi().getHandler(message.getTargetId());

            if (activityNewMessage != null && activityNewMessage.getMessage() != null
                    && textMessage.getContent() != null
                    && !activityNewMessage.isTriggered()) {
                Logger.error("DatingMsgSendInterceptor", "intercepted");
                // The typed text is stored on the handler before the swap, because the original
                // content is overwritten on the next line.
                activityNewMessage.setMessageText(textMessage.getContent());
                // The caller's Message object is changed in place, so anyone still holding it sees
                // the handler's content, not the typed text.
                message.setContent(activityNewMessage.getMessage().getContent());
                return chain.proceed(activityNewMessage.getMessage());
            }
        }

        return chain.proceed(message);
    }

    /**
     * Returns true only when the content is a TextMessage and MessageFactory reports a non-null
     * tag whose value equals RC:TxtMsg.
     */
    private boolean isTextMessage(Message message) {
        boolean result = false;
        if (message.getContent() instanceof TextMessage) {
            MessageTag messageTag = MessageFactory.getMessageTag(message);
            if (messageTag != null && "RC:TxtMsg".equals(messageTag.value()))
                result = true;
        }

        return result;
    }
}
