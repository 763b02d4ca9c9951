/*
 * Sends an HTTP request through the OkHttp request builders and hands the result to a
 * ResultCallback. request parses the JSON body into the model class with Gson and lets a shared
 * ResponseInterceptor claim the model first. On failure it waits two seconds, asks HostManager for
 * the next host and tries again. requestRaw sends one GET without retry and passes the body text
 * through unchanged. The two paths need different constructors: request uses the builder and model
 * class from the first, requestRaw the GetBuilder from the second.
 */
package com.eldavik.im.core.network;

import android.os.Handler;
import android.support.annotation.NonNull;

import com.google.gson.GsonBuilder;
import com.eldavik.im.base.log.Logger;
import com.eldavik.im.base.util.ThreadUtils;
import com.eldavik.im.core.api.model.GroupInfoResponse;
import com.eldavik.im.core.api.model.GroupInfoResponseDeserializer;
import com.eldavik.im.core.network.common.CommonResponseModel;
import com.eldavik.im.core.network.common.RawResultCallback;
import com.eldavik.im.core.network.common.ResultCallback;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.OkHttpRequestBuilder;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 带有重试功能的请求。
 * 当失败时候使用其他的服务器域名请求服务器。
 */
@SuppressWarnings("SpellCheckingInspection")
public class RetryRequest<T extends CommonResponseModel> {
    /**
     * Shared by all requests. A new Gson is built from it for each response, with
     * GroupInfoResponse read by its own deserializer.
     */
    private static final GsonBuilder gsonBuilder = new GsonBuilder();
    static {
        gsonBuilder.registerTypeAdapter(GroupInfoResponse.class, new GroupInfoResponseDeserializer());
    }
    /**
     * Static, so one interceptor set through setInterceptor applies to every RetryRequest,
     * including requests still waiting for a reply.
     */
    private static ResponseInterceptor interceptor;
    private OkHttpRequestBuilder requestBuilder;
    private GetBuilder getBuilder;

    /**
     * Number of extra attempts after the first; both constructors set it to 2, which allows up to
     * three attempts.
     */
    private int maxRetries;
    /**
     * When false, the first failure goes straight to onFailure.
     */
    private boolean retryEnabled;
    private Class<T> modelClass;
    
    public static void setInterceptor(ResponseInterceptor responseInterceptor) {
        interceptor = responseInterceptor;
    }

    public RetryRequest(Class<T> modelClass, OkHttpRequestBuilder builder) {
        this.modelClass = modelClass;
        requestBuilder = builder;
        maxRetries = 2;
        retryEnabled = true;
    }

    public RetryRequest(GetBuilder builder) {
        getBuilder = builder;
        maxRetries = 2;
        retryEnabled = true;
    }

    public void setRetryEnabled(boolean enabled) {
        retryEnabled = enabled;
    }

    public void request(@NonNull final HostType hostType, @NonNull final String path, final ResultCallback<T> callback) {
        requestWithRetry(hostType, path, callback, maxRetries);
    }

    private void requestWithRetry(final HostType hostType, final String path, final ResultCallback<T> callback, final int retries) {
        // retries equals maxRetries only on the first attempt, so that attempt keeps the current
        // host and each retry advances it. With hosts A, B, C and index 0: retries 2 uses A,
        // retries 1 uses B, retries 0 uses C, and a failure there reaches onFailure. The index
        // lives in HostManager, so other requests move it too.
        final String url = HostManager.getInstance().buildUrl(hostType, path, retries < maxRetries);
        requestBuilder.url(url).build().execute(new Callback<T>() {
            @Override
            public T parseNetworkResponse(Response response) throws Exception {
                return parseResponse(response);
            }

            public T parseResponse(Response response) throws Exception {
                // The body can be read only once, so this one string feeds the raw callback, the
                // log and Gson.
                String body = response.body().string();
                Logger.debug("RetryRequestCall", path + " result: \n" + body);
                // The raw text is handed over before parsing, so a raw callback still receives it
                // when parsing fails.
                if (callback instanceof RawResultCallback) {
                    RawResultCallback<T> rawResultCallback = (RawResultCallback<T>)callback;
                    rawResultCallback.onRawResponse(body);
                }
                T model;
                try {
                    model = gsonBuilder.create().fromJson(body, modelClass);
                } catch (Throwable e) {
                    throw new Exception(e);
                }
                // Gson returns null for an empty body, and that is turned into an exception here
                // rather than passed on as a model.
                if (null == model) {
                    throw new Exception("Model is null");
                }
                return model;
            }

            @Override
            public void onError(Call call, final Exception e) {
                // Reached after the last attempt or when retrying is off. onFailure is posted to
                // the UI thread with a null response.
                if (retries <= 0 || !retryEnabled) {
                    Logger.warn("RetryRequestCall", "url: " + url + " request failed and stop retry", e);
                    Logger.info("RetryRequestCall", "error : " + (e != null ? e.getMessage() : "null"), e);
                    if (callback != null) {

                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure(null, e);
                            }
                        });
                    }
                } else {
                    Logger.warn("RetryRequestCall", "url: " + url + " request failed, retry other host" + e);
                    // new Handler() binds to the Looper of the thread running onError, which must
                    // have one; the retry then runs on that thread after 2000 ms.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            requestWithRetry(hostType, path, callback, retries - 1);
                        }
                    }, 2000);
                }
            }

            @Override
            public void onResponse(@NonNull T model) {
                deliverModel(model);
            }

            public void deliverModel(@NonNull final T model) {
                ResponseInterceptor interceptor = RetryRequest.interceptor;
                // The interceptor is read at delivery time, and when it returns true the callback
                // gets nothing. Otherwise the model reaches onSuccess whatever its status, so
                // callers check isSuccess themselves.
                if (interceptor != null && interceptor.intercept(path, model, callback)) {
                    Logger.warn("RetryRequestCall", "ResponseInterceptor : " + path);
                } else if (callback != null) {
                    callback.onSuccess(model);
                }
            }
        });
    }

    /**
     * 无需重试机制，返回原始的json.
     */
    public void requestRaw(HostType hostType, String path, final ResultCallback<String> callback) {
        // Passing false keeps the current host, so the shared index in HostManager is not moved.
        final String url = HostManager.getInstance().buildUrl(hostType, path, false);
        getBuilder.url(url).buildArray().execute(new Callback() {
            @Override
            public Object parseNetworkResponse(Response response) throws Exception {
                String body = null;
                if (response != null) {
                    body = response.body().string();
                    Logger.debug("RetryRequestCall", path + " result: \n" + body);
                }
                return body;
            }

            @Override
            public void onError(Call call, final Exception e) {
                if (callback != null) {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(null, e);
                        }
                    });
                }
            }

            @Override
            public void onResponse(Object response) {
                // A null body calls neither onSuccess nor onFailure. Unlike onError, this calls
                // onSuccess directly instead of posting it to the UI thread.
                if (response != null && callback != null) {
                    callback.onSuccess((String)response);
                }
            }
        });
    }
}
