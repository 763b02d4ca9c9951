/*
 * Response for one viewpoint on a daily content item, with its author, text, images, vote counters
 * and the current user's vote. Helpers read the vote state and compare two viewpoints by id. They
 * also check authorship against the user currently signed in through UserManager.
 */
package com.eldavik.im.core.network.today.model;

import android.text.TextUtils;

import com.eldavik.im.core.component.security.user.MyInfoModel;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.component.security.user.model.UserInfoBaseResponseModel;
import com.eldavik.im.core.network.common.CommonResponseModel;

import java.util.List;

public class DailyContentViewPointDetailModel extends CommonResponseModel {

    public UserInfoBaseResponseModel user;
    public String id;
    public String content;
    public int up_votes_count;
    public int down_votes_count;
    public int comments_count; // 评论数
    public List<String> images;
    public String point_type; // 观点类型
    public String producer; // 消息构造者
    public long created_at; // 创建时间
    public long updated_at; // 更新时间
    public int my_vote_type;
    public float match_rate; // 匹配程度
    public boolean is_liked_user;
    public boolean hidden; // 是否被屏蔽
    public int daily_content_id;
    public boolean my_vote_is_hidden;


    /**
     * Any nonzero my_vote_type counts as voted, matching VoteType, where Cancel is 0.
     */
    public boolean isVoted() {
        return my_vote_type != 0;
    }

    /**
     * Only 1, the VoteType.Up value, counts as approval; 0 and -1 both give false.
     */
    public boolean isVoteApprove() {
        return my_vote_type == 1;
    }

    /**
     * Equality rests on id alone, so two instances with the same id are equal whatever their
     * counters or content. An instance with a null id is never equal to anything.
     */
    @Override
    public boolean equals(Object o) {
        return o != null && o instanceof DailyContentViewPointDetailModel
                && id != null && id.equals(((DailyContentViewPointDetailModel) o).id);
    }


    /**
     * Returns false when nobody is signed in, the signed-in id is empty, or the viewpoint has no
     * author; otherwise it compares the two ids as strings.
     */
    public boolean isMyView() {
        String myId = null;
        MyInfoModel me = UserManager.getInstance().getCurrentUser();
        if (me != null) {
            myId = me.getId();
        }
        return !TextUtils.isEmpty(myId) && user != null && myId.equals(user.id);
    }

    @Override
    public String toString() {
        // The string covers the scalar fields and author but leaves out images, daily_content_id
        // and my_vote_is_hidden.
        return "DailyContentViewPointDetailModel{" +
                "user=" + user +
                ", id='" + id + '\'' +
                ", content='" + content + '\'' +
                ", up_votes_count=" + up_votes_count +
                ", down_votes_count=" + down_votes_count +
                ", comments_count=" + comments_count +
                ", point_type='" + point_type + '\'' +
                ", producer='" + producer + '\'' +
                ", created_at=" + created_at +
                ", updated_at=" + updated_at +
                ", my_vote_type=" + my_vote_type +
                ", match_rate=" + match_rate +
                ", is_liked_user=" + is_liked_user +
                ", hidden=" + hidden +
                '}';
    }
}
