/*
 * Stand-in for okhttputils' GET builder (com.zhy.http.okhttp): parameters go into the query;
 * repeated keys through addParamAllowArray, or one array name (setArrayTag) for addParams(value).
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {

    private String arrayTag;

    /**
     * Adds the parameter and keeps earlier values of the same key.
     */
    public GetBuilder addParamAllowArray(String key, String value) {
        if (key != null) {
            params.add(new String[]{key, value == null ? "" : value});
        }
        return this;
    }

    /**
     * The name that {@link #addParams(String)} adds its values under.
     */
    public GetBuilder setArrayTag(String tag) {
        arrayTag = tag;
        return this;
    }

    public GetBuilder addParams(String value) {
        if (arrayTag == null) {
            throw new IllegalStateException("setArrayTag must come before addParams(value)");
        }
        return addParamAllowArray(arrayTag, value);
    }

    @Override
    public RequestCall build() {
        return new RequestCall(newRequest().url(urlWithParams()).get().build());
    }

    /**
     * Same request as {@link #build()}: the repeated (array) parameters are part of the query.
     */
    public RequestCall buildArray() {
        return build();
    }
}
