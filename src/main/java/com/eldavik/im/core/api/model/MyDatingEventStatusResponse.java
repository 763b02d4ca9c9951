/*
 * Holds only a total_count int, which is 0 on a new instance.
 */
package com.eldavik.im.core.api.model;

public class MyDatingEventStatusResponse extends ApiResponse {
    public int total_count;
}
