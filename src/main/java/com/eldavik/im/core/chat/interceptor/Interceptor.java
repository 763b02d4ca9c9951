package com.eldavik.im.core.chat.interceptor;

import io.rong.imlib.model.Message;

/**
 * Interceptor 是一个处理器，用来拦截对数据或者对想法的操作。
 *
 * @param <T> 拦截器处理的类型
 */
public interface Interceptor<T> {
    /**
     * Returns the handled value, or null to stop the chain so later interceptors never run.
     */
    T intercept(Chain<T> chain);

    /**
     * 执行这个拦截器的上下文。<br/>
     * 在拦截器的工作周期中，可以暂停或者修改进行中的事情，可以调用 {@link #proceed(Message)}
     * 让这个事情继续进行（或者修改后的事情）。
     *
     * @param <T> 拦截器类型
     */
    interface Chain<T> {
        Message getMessage();

        /**
         * Hands the possibly modified message to the next interceptor and returns its result.
         */
        T proceed(Message message);
    }
}
