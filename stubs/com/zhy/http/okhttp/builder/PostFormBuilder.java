/*
 * Stand-in for okhttputils' form POST builder (com.zhy.http.okhttp): url-encoded form, or
 * multipart when files are added; a body set with requestBody is sent as given.
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {

    private final List<Object[]> files = new ArrayList<>();
    private RequestBody body;

    protected String method() {
        return "POST";
    }

    public PostFormBuilder addFile(String name, String filename, File file) {
        files.add(new Object[]{name, filename, file});
        return this;
    }

    public PostFormBuilder requestBody(RequestBody requestBody) {
        body = requestBody;
        return this;
    }

    /**
     * Same as {@link #requestBody(RequestBody)}.
     */
    public PostFormBuilder setBody(RequestBody requestBody) {
        return requestBody(requestBody);
    }

    protected RequestBody formBody() {
        if (body != null) {
            return body;
        }
        if (files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (String[] param : params) {
                form.add(param[0], param[1]);
            }
            return form.build();
        }
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (String[] param : params) {
            multipart.addFormDataPart(param[0], param[1]);
        }
        for (Object[] part : files) {
            String filename = (String) part[1];
            String type = URLConnection.guessContentTypeFromName(filename);
            MediaType mediaType = MediaType.parse(type != null ? type : "application/octet-stream");
            multipart.addFormDataPart((String) part[0], filename, RequestBody.create(mediaType, (File) part[2]));
        }
        return multipart.build();
    }

    @Override
    public RequestCall build() {
        // No upload progress is reported here. okhttputils wraps the form body and calls the
        // callback's inProgress while the body is written.
        return new RequestCall(newRequest().method(method(), formBody()).build());
    }
}
