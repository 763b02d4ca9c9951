/*
 * Plain result holder that pairs a success or failure status with a message and a count; create
 * fills all three fields in one call.
 */
package com.eldavik.im.function.afterwork;

public class Result {
    public ResultStatus status;
    public String message;
    public int count;

    public enum ResultStatus {
        SUCCESS,
        FAILED,
    }

    public static Result create(ResultStatus status, String message, int count) {
        Result result = new Result();
        result.status = status;
        result.message = message;
        result.count = count;
        return result;
    }
}
