/*
 * Checked exception that carries the ApiResponse behind a failed call and can also wrap the
 * underlying cause. Callers read the response back through getResponse.
 */
package com.eldavik.im.core.api.error;

import com.eldavik.im.core.api.model.ApiResponse;

public final class ApiException extends Exception {

    private final ApiResponse response;

    public ApiException(ApiResponse response, Throwable e) {
        super(e);
        this.response = response;
    }

    public ApiException(ApiResponse response) {
        this.response = response;
    }

    public ApiResponse getResponse() {
        return response;
    }
}
