/*
 * One page of votes next to the paging counters, with a hidden_votes_count reported apart from the
 * listed items.
 */
package com.eldavik.im.core.network.today.model;

import com.eldavik.im.core.component.security.user.model.UserInfoBaseResponseModel;
import com.eldavik.im.core.network.common.CommonResponseModel;
import com.eldavik.im.core.network.common.NoProguardObject;

import java.util.List;

public class DailyContentVoteListModel extends CommonResponseModel{

    public int page;
    public int page_size;
    public int total_count;
    public int total_pages;
    public List<DailyContentVoteModel> items;
    public int hidden_votes_count;

    /**
     * Each vote gives the voter, the vote's id, its vote_type and its creation time.
     */
    public static class DailyContentVoteModel implements NoProguardObject {
        public UserInfoBaseResponseModel user;
        public String id;
        public int vote_type;
        public long created_at;
    }

}
