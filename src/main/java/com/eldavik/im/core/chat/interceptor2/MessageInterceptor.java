package com.eldavik.im.core.chat.interceptor2;

import com.eldavik.im.core.chat.interceptor.Interceptor;

import io.rong.imlib.model.Message;

/**
 * MessageInterceptor 是一个 {@link Interceptor} 的强类型
 */
public interface MessageInterceptor extends Interceptor<Message> {

}
