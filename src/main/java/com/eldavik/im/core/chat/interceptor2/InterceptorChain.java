/*
 * Runs a list of message interceptors in order, each receiving a new chain node that holds the
 * message to work on and the position of the next interceptor. For a list [A, B],
 * create(list).proceed(m) calls A with a node at 1 holding m, and A's proceed(m2) calls B with a
 * node at 2 holding m2. B's proceed then finds 2 out of range and returns null.
 */
package com.eldavik.im.core.chat.interceptor2;

import com.eldavik.im.core.chat.interceptor.Interceptor;

import io.rong.imlib.model.Message;

import java.util.List;

public class InterceptorChain implements Interceptor.Chain {
    private final List<MessageInterceptor> interceptors;
    private final int index;
    private final Message message;

    @Override
    public Object proceed(Message message) {
        return proceedFrom(message);
    }

    protected InterceptorChain(List<MessageInterceptor> interceptors, Message message, int index) {
        this.interceptors = interceptors;
        this.message = message;
        this.index = index;
    }

    public static InterceptorChain create(List<MessageInterceptor> interceptors) {
        return new InterceptorChain(interceptors, null, 0);
    }

    @Override
    public Message getMessage() {
        return message;
    }

    public Message proceedFrom(Message message) {
        if (interceptors == null || index < 0 || index >= interceptors.size()) return null;
        MessageInterceptor interceptor = interceptors.get(index);
        InterceptorChain next = createNext(interceptors, message, index + 1);
        return interceptor.intercept(next);
    }

    protected InterceptorChain createNext(List<MessageInterceptor> interceptors, Message message, int index) {
        return new InterceptorChain(interceptors, message, index);
    }
}
