package com.eldavik.im.core.chat.interceptor2;

import io.rong.imlib.model.Message;

/**
 * MessageInterceptor 是一个 {@link Interceptor} 的强类型
 */
public interface MessageInterceptor extends Interceptor<Message> {

}
