/*
 * Checked exception for a failed Rong client request. Its message is always the fixed text, and
 * getErrorCode exposes the RongIMClient.ErrorCode.
 */
package com.eldavik.im.core.chat.common;

import io.rong.imlib.RongIMClient;

public class RongRequestException extends Exception {
    private final RongIMClient.ErrorCode errorCode;

    public RongRequestException(RongIMClient.ErrorCode errorCode) {
        super("Rong Request Error");
        this.errorCode = errorCode;
    }

    public RongIMClient.ErrorCode getErrorCode() {
        return this.errorCode;
    }

    @Override
    public String getMessage() {
        return super.getMessage();
    }
}
