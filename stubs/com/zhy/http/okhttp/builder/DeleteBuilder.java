/*
 * Stand-in for the DELETE builder of the okhttputils version the app uses (com.zhy.http.okhttp):
 * parameters go into the query; a body set with requestBody is sent with the request.
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.RequestBody;

public class DeleteBuilder extends OkHttpRequestBuilder<DeleteBuilder> {

    private RequestBody body;

    public DeleteBuilder requestBody(RequestBody requestBody) {
        body = requestBody;
        return this;
    }

    @Override
    public RequestCall build() {
        return new RequestCall(newRequest().url(urlWithParams()).delete(body).build());
    }
}
