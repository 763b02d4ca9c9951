/*
 * Response carrying a mission record's likes count.
 */
package com.eldavik.im.core.api.model;

public class AfterworkMissionRecordLikeResponse extends ApiResponse {
    public int likes_count;
}
