/*
 * Stand-in for okhttputils' common request builder (com.zhy.http.okhttp): url, headers, and the
 * build step that turns them into an OkHttp 3 request.
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Request;

public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder> {

    protected String url;
    protected final List<String[]> headers = new ArrayList<>();
    /** Parameters in the order they were added; a key may repeat. */
    protected final List<String[]> params = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T addHeader(String name, String value) {
        // Each call adds another header line here, so a repeated name is sent twice. okhttputils
        // keeps headers in a map instead, where a later value replaces the earlier one.
        if (name != null && value != null) {
            headers.add(new String[]{name, value});
        }
        return (T) this;
    }

    /**
     * Sets the parameter, replacing an earlier value of the same key.
     */
    @SuppressWarnings("unchecked")
    public T addParams(String key, String value) {
        if (key != null) {
            for (int i = params.size() - 1; i >= 0; i--) {
                if (key.equals(params.get(i)[0])) {
                    params.remove(i);
                }
            }
            params.add(new String[]{key, value == null ? "" : value});
        }
        return (T) this;
    }

    public abstract RequestCall build();

    protected Request.Builder newRequest() {
        if (url == null) {
            throw new IllegalArgumentException("url can not be null");
        }
        Request.Builder builder = new Request.Builder().url(url);
        for (String[] header : headers) {
            builder.addHeader(header[0], header[1]);
        }
        return builder;
    }

    /**
     * The url with every parameter appended to its query.
     */
    protected String urlWithParams() {
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null) {
            throw new IllegalArgumentException("unexpected url: " + url);
        }
        HttpUrl.Builder builder = parsed.newBuilder();
        for (String[] param : params) {
            builder.addQueryParameter(param[0], param[1]);
        }
        return builder.build().toString();
    }
}
