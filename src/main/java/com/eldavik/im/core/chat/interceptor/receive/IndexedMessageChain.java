package com.eldavik.im.core.chat.interceptor.receive;

import com.eldavik.im.core.chat.interceptor2.InterceptorChain;
import com.eldavik.im.core.chat.interceptor2.MessageInterceptor;

import io.rong.imlib.model.Message;

import java.util.List;

/**
 * A chain that carries an extra index2 unchanged from the first node to the last.
 */
public class IndexedMessageChain extends InterceptorChain {
    private final int index2;

    protected IndexedMessageChain(List<MessageInterceptor> interceptors, Message message, int index, int index2) {
        super(interceptors, message, index);

        this.index2 = index2;
    }

    /**
     * Like create, starts with no message at position 0; index2 is fixed for the whole chain.
     */
    public static IndexedMessageChain createIndexed(List<MessageInterceptor> interceptors, int index2) {
        return new IndexedMessageChain(interceptors, null, 0, index2);
    }

    /**
     * Returns index2, not the chain position held by the parent class.
     */
    public final int getIndex() {
        return index2;
    }

    @Override
    protected IndexedMessageChain createNext(List<MessageInterceptor> interceptors, Message message, int index) {
        return createNextChain(interceptors, message, index);
    }

    protected IndexedMessageChain createNextChain(List<MessageInterceptor> interceptors, Message message, int index) {
        // Passes index2 on so every later node reports the same value.
        return new IndexedMessageChain(interceptors, message, index, getIndex());
    }
}
