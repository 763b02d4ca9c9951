/*
 * Three like counters, liking, liked and liked_append, as plain ints that read 0 when unset.
 */
package com.eldavik.im.core.api.model;

public class FollowCountModel extends ApiResponse {
    public int liking_count;
    public int liked_count;
    public int liked_append_count;
}
