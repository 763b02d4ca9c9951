/*
 * Stand-in for okhttputils' byte POST builder (com.zhy.http.okhttp): the content bytes are the
 * body, as application/octet-stream unless another media type is given.
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class PostStreamBuilder extends OkHttpRequestBuilder<PostStreamBuilder> {

    private byte[] content;
    private MediaType mediaType;

    public PostStreamBuilder content(byte[] content) {
        this.content = content;
        return this;
    }

    public PostStreamBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    @Override
    public RequestCall build() {
        MediaType type = mediaType != null ? mediaType : MediaType.parse("application/octet-stream");
        RequestBody body = RequestBody.create(type, content == null ? new byte[0] : content);
        return new RequestCall(newRequest().post(body).build());
    }
}
