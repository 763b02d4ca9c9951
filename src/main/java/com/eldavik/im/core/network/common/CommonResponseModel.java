/*
 * Fields shared by every server reply as Gson fills them, with checks of status against fixed
 * codes.
 */
package com.eldavik.im.core.network.common;

public class CommonResponseModel implements NoProguardObject {
    /**
     * 状态码
     */
    public int status = -1;

    /**
     * 返回的消息
     */
    public String message;

    /**
     * 返回的消息
     */
    public String msg;

    /**
     * 是否成功
     */
    public boolean success;

    /**
     * 错误信息
     */
    public String error;

    /**
     * 在返回的status 码判断结果是否成功
     */
    public boolean isSuccess(){
        // status starts at -1, so a reply without a status field does not count as a success.
        return status == 0;
    }

    public boolean checkTokenInvalid() {
        return status == 2;
    }

    public boolean checkUserNotLogined() {
        return status == 1201;
    }

    public String getMessage() {
        // Returns msg, not the message field.
        return msg;
    }

    public int getStatus() {
        return status;
    }
}
