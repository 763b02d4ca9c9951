/*
 * Response body for one page of comments on daily content, with paging counters beside the comment
 * entries. Each entry's author uses a subclass of the base user model that adds a vote type, and
 * the entry may also name a mentioned user.
 */
package com.eldavik.im.core.network.today.model;

import com.eldavik.im.core.component.security.user.model.UserInfoBaseResponseModel;
import com.eldavik.im.core.network.common.CommonResponseModel;
import com.eldavik.im.core.network.common.NoProguardObject;

import java.util.List;

public class DailyContentCommentListModel extends CommonResponseModel {

    public int page;
    public int page_size;
    public int total_count;
    public int total_pages;
    public List<DailyContentCommentModel> items;

    public static class DailyContentCommentModel implements NoProguardObject {
        public DailyContentCommentUserModel user;
        public String id;
        public String content;
        public long created_at;
        public int comment_type;
        public UserInfoBaseResponseModel at_user;
    }

    /**
     * Extends the shared user model so a commenter's own vote on the content arrives with the user
     * data.
     */
    public static class DailyContentCommentUserModel extends UserInfoBaseResponseModel {
        public int vote_type;
    }
}
