/*
 * Hook that RetryRequest consults with the request path and the parsed model before calling the
 * request's own callback.
 */
package com.eldavik.im.core.network;

import com.eldavik.im.core.network.common.CommonResponseModel;
import com.eldavik.im.core.network.common.ResultCallback;

public interface ResponseInterceptor {
    /**
     * 返回true表示已经拦截，外面Callback无需回调了。
     */
    <T extends CommonResponseModel> boolean intercept(String path, T model, ResultCallback<T> callback);
}
