/*
 * Runs a list of MessageInterceptor objects in order, each receiving a new immutable chain
 * positioned one step further. create starts at index 0 with no message. Each runNext call hands
 * the given message to the interceptor at the current index, wrapped in a chain for index + 1.
 * Once the index passes the end, the message is wrapped in Observable.just.
 */
package com.eldavik.im.core.chat.interceptor;

import com.eldavik.im.core.chat.ChatMessageManager;

import io.rong.imlib.model.Message;

import java.util.List;

public class InterceptorChain implements Interceptor.Chain {
    private final ChatMessageManager session;
    private final List<MessageInterceptor> interceptors;
    private final Message message;
    /**
     * This is the position of the next interceptor to run, not the one currently running.
     */
    private final int index;

    @Override
    public Object proceed(Message request) {
        return runNext(request);
    }

    private InterceptorChain(ChatMessageManager session, List<MessageInterceptor> interceptors, Message message, int index) {

        this.session = session;
        this.interceptors = interceptors;
        this.message = message;
        this.index = index;
    }

    public ChatMessageManager getSession() {
        return session;
    }

    public static InterceptorChain create(ChatMessageManager session, List<MessageInterceptor> interceptors) {
        return new InterceptorChain(session, interceptors, null, 0);
    }

    @Override
    public Message getMessage() {
        return message;
    }

    public io.reactivex.Observable<Message> runNext(Message message) {
        // A null list, or an index outside 0 to size - 1, makes the chain end by emitting the
        // message unchanged.
        if (interceptors != null && index >= 0 && index < interceptors.size()) {
            final MessageInterceptor next = interceptors.get(index);
            // A fresh chain per step is what keeps each interceptor's getMessage() fixed, even if
            // later steps swap the message.
            final InterceptorChain chain = new InterceptorChain(session, interceptors, message, index + 1);
            return (io.reactivex.Observable<Message>) next.intercept(chain);
        } else
            return io.reactivex.Observable.just(message);
    }
}
