/*
 * Stand-in for okhttputils' string POST builder (com.zhy.http.okhttp): the content string is the
 * body, with the given media type (plain text when none is given).
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class PostStringBuilder extends OkHttpRequestBuilder<PostStringBuilder> {

    private String content;
    private MediaType mediaType;

    public PostStringBuilder content(String content) {
        this.content = content;
        return this;
    }

    public PostStringBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    @Override
    public RequestCall build() {
        MediaType type = mediaType != null ? mediaType : MediaType.parse("text/plain;charset=utf-8");
        // Null content is sent as empty text here; okhttputils throws IllegalArgumentException
        // instead.
        RequestBody body = RequestBody.create(type, content == null ? "" : content);
        return new RequestCall(newRequest().post(body).build());
    }
}
