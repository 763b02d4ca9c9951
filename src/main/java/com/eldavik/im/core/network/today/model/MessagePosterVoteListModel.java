/*
 * One page of viewpoints carrying a vote_type, next to the usual paging counters. Each entry holds
 * the viewpoint's id, type, text, producer, vote and comment counters, and its creation and update
 * times.
 */
package com.eldavik.im.core.network.today.model;

import com.eldavik.im.core.network.common.CommonResponseModel;
import com.eldavik.im.core.network.common.NoProguardObject;

import java.util.List;

public class MessagePosterVoteListModel extends CommonResponseModel {

    public int page;
    public int page_size;
    public int total_count;
    public int total_pages;
    public List<MessagePosterVoteModel> items;


    public static class MessagePosterVoteModel implements NoProguardObject {
        public String id;
        public String point_type;
        public String content;
        public int up_votes_count;
        public int down_votes_count;
        public int comments_count;
        public String producer;
        public int vote_type;
        public long created_at;
        public long updated_at;
    }


}
