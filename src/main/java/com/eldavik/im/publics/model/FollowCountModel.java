/*
 * Adds liking, liked and liked-append counts to the id-carrying comment response model.
 */
package com.eldavik.im.publics.model;

import com.eldavik.im.function.square.model.CommentResponseModel;

public class FollowCountModel extends CommentResponseModel {

    public int liking_count;
    public int liked_count;
    public int liked_append_count;
}
