/*
 * Holds one page of comments, with the items list and the page, page size, total count and total
 * page counters, on top of the common response fields.
 */
package com.eldavik.im.function.square.model;

import com.eldavik.im.core.network.common.CommonResponseModel;
import com.eldavik.im.core.network.common.NoProguardObject;

import java.util.List;

public class CommentModel extends CommonResponseModel {

    public List<CommentInfo> items;
    public int page;
    public int page_size;
    public int total_count;
    public int total_pages;

    /**
     * Each entry gives its id, type, creation time and text, the writing user, and a second user
     * in at_user.
     */
    public static class CommentInfo implements NoProguardObject{
        public String id;
        public int comment_type;
        public String created_at;
        public String content;
        public UserModel user;
        public UserModel at_user;
    }
}
