/*
 * Wraps one server call as an RxJava Observable, built from a response class, an OkHttp request
 * builder, a host and a path. Callers get an instance from create, set the other fields in any
 * order with the chained setters, then call execute. Subscribing hands all four values to
 * RetryRequest. Its callback becomes a single response followed by completion, or an ApiException,
 * and both are delivered on the Android main thread.
 */
package com.eldavik.im.core.api;

import com.eldavik.im.AppContext;
import com.eldavik.im.core.api.error.ApiException;
import com.eldavik.im.core.api.model.ApiResponse;
import com.eldavik.im.core.network.HostType;
import com.eldavik.im.core.network.RetryRequest;
import com.eldavik.im.core.network.common.ResultCallback;
import com.zhy.http.okhttp.builder.OkHttpRequestBuilder;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class ApiRequestBuilder<T extends ApiResponse> {

    /**
     * Passed to RetryRequest with requestBuilder; T ties it to the type the Observable emits.
     */
    private Class<T> responseClass;
    private OkHttpRequestBuilder requestBuilder;
    /**
     * Used unless setHost is called; path and requestBuilder have no default and stay null if
     * never set.
     */
    private HostType host = HostType.BUSINESS_HOST;
    private String path;

    /**
     * Private so instances come only from create, which fixes T from the class argument.
     */
    private ApiRequestBuilder(Class<T> responseClass) {
        this.responseClass = responseClass;
    }

    public static <T extends ApiResponse> ApiRequestBuilder<T> create(Class<T> responseClass) {
        return new ApiRequestBuilder<T>(responseClass);
    }

    public ApiRequestBuilder<T> setRequestBuilder(OkHttpRequestBuilder requestBuilder) {
        this.requestBuilder = requestBuilder;
        return this;
    }

    /**
     * Resolves the string resource through AppContext's context, then stores the text exactly as
     * setPath(String) does.
     */
    public ApiRequestBuilder<T> setPath(int resId) {
        return setPath(AppContext.getContext().getString(resId));
    }

    public ApiRequestBuilder<T> setPath(String path) {
        this.path = path;
        return this;
    }

    public ApiRequestBuilder<T> setHost(HostType host) {
        this.host = host;
        return this;
    }

    /**
     * Each call to execute returns a new instance. The request is built inside the callback passed
     * to Observable.create, so the builder fields are read when that callback runs, not when execute is
     * called.
     */
    public Observable<T> execute() {
        Observable<T> api = Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(ObservableEmitter<T> emitter) throws Exception {
                // A new RetryRequest is made on every subscription, so each subscriber starts its
                // own request.
                RetryRequest<T> retry = new RetryRequest<T>(responseClass, requestBuilder);
                retry.request(host, path, new ResultCallback<T>() {

                    @Override
                    public void onSuccess(T response) {
                        // Emitting is skipped once the subscriber has disposed, so a late callback
                        // after cancellation is dropped.
                        if (!emitter.isDisposed()) {
                            emitter.onNext(response);
                            emitter.onComplete();
                        }
                    }

                    @Override
                    public void onFailure(T response, Throwable ex) {
                        if (!emitter.isDisposed()) {
                            // Both the callback's response and its throwable go into ApiException,
                            // so subscribers can inspect either.
                            emitter.onError(new ApiException(response, ex));
                        }
                    }
                });
            }
        });
        // Only downstream delivery moves to the main thread. No subscribeOn is applied here, so
        // the subscribe callback runs on the thread that subscribes.
        return api.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

}
