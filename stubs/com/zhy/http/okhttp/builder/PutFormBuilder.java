/*
 * Stand-in for the form PUT builder of the okhttputils version the app uses (com.zhy.http.okhttp):
 * the form POST builder sent with PUT.
 */
package com.zhy.http.okhttp.builder;

import java.io.File;

import okhttp3.RequestBody;

public class PutFormBuilder extends PostFormBuilder {

    public static PutFormBuilder createBuilder() {
        return new PutFormBuilder();
    }

    @Override
    protected String method() {
        return "PUT";
    }

    @Override
    public PutFormBuilder addParams(String key, String value) {
        super.addParams(key, value);
        return this;
    }

    @Override
    public PutFormBuilder addFile(String name, String filename, File file) {
        super.addFile(name, filename, file);
        return this;
    }

    @Override
    public PutFormBuilder requestBody(RequestBody requestBody) {
        super.requestBody(requestBody);
        return this;
    }
}
