package com.eldavik.im.core.chat.interceptor;

import io.rong.imlib.model.Message;

/**
 * Interceptor whose result is an io.reactivex.Observable stream of the processed message.
 */
public interface MessageInterceptor extends Interceptor<io.reactivex.Observable<Message>> {
}
