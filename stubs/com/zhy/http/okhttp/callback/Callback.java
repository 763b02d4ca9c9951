/*
 * Stand-in for okhttputils' callback (com.zhy.http.okhttp), in the form the app calls it (no
 * request ids): the body is parsed off the main thread, the result or error arrives on the main
 * looper.
 */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {

    public abstract T parseNetworkResponse(Response response) throws Exception;

    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(T response);

    /**
     * Download progress (0..1) of total bytes; called on the main looper.
     */
    public void inProgress(float progress, long total) {
    }
}
