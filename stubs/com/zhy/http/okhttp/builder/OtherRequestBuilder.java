/*
 * Stand-in for okhttputils' builder of other methods (com.zhy.http.okhttp): PUT or DELETE with the
 * body set by requestBody (an empty body for PUT when none is set).
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.RequestBody;

public class OtherRequestBuilder extends OkHttpRequestBuilder<OtherRequestBuilder> {

    private final String method;
    private RequestBody body;

    public OtherRequestBuilder(String method) {
        this.method = method;
    }

    public OtherRequestBuilder requestBody(RequestBody requestBody) {
        body = requestBody;
        return this;
    }

    @Override
    public RequestCall build() {
        RequestBody sent = body;
        // A PUT with no body gets an empty one here; okhttputils throws IllegalArgumentException
        // instead.
        if (sent == null && "PUT".equals(method)) {
            sent = RequestBody.create(null, new byte[0]);
        }
        String target = params.isEmpty() ? url : urlWithParams();
        return new RequestCall(newRequest().url(target).method(method, sent).build());
    }
}
