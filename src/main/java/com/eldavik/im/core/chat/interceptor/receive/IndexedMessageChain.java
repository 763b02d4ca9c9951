package com.eldavik.im.core.chat.interceptor.receive;

import com.eldavik.im.core.chat.interceptor2.InterceptorChain;
import com.eldavik.im.core.chat.interceptor2.MessageInterceptor;

import io.rong.imlib.model.Message;

import java.util.List;

/**
 * A chain that carries an extra messagesLeft unchanged from the first node to the last.
 */
public class IndexedMessageChain extends InterceptorChain {
    private final int messagesLeft;

    protected IndexedMessageChain(List<MessageInterceptor> interceptors, Message message, int index, int messagesLeft) {
        super(interceptors, message, index);

        this.messagesLeft = messagesLeft;
    }

    /**
     * Like create, starts with no message at position 0; messagesLeft is fixed for the whole chain.
     */
    public static IndexedMessageChain createIndexed(List<MessageInterceptor> interceptors, int messagesLeft) {
        return new IndexedMessageChain(interceptors, null, 0, messagesLeft);
    }

    /**
     * Returns messagesLeft, not the chain position held by the parent class.
     */
    public final int getIndex() {
        return messagesLeft;
    }

    @Override
    protected IndexedMessageChain createNext(List<MessageInterceptor> interceptors, Message message, int index) {
        return createNextChain(interceptors, message, index);
    }

    protected IndexedMessageChain createNextChain(List<MessageInterceptor> interceptors, Message message, int index) {
        // Passes messagesLeft on so every later node reports the same value.
        return new IndexedMessageChain(interceptors, message, index, getIndex());
    }
}
