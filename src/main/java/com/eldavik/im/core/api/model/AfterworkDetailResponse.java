/*
 * Afterwork detail response whose Detail can also be built from a locally stored RealmAfterwork.
 * Detail answers three questions from its status and relation strings: whether the user is the
 * owner, whether the afterwork has ended, and whether the user is out of it.
 */
package com.eldavik.im.core.api.model;

import com.eldavik.im.core.network.common.NoProguardObject;
import com.eldavik.im.db.RealmAfterwork;

import java.io.Serializable;

/**
 * 约饭详情
 */
public class AfterworkDetailResponse extends ApiResponse {

    public static class Detail implements NoProguardObject, Serializable {

        public String relation_with_me;
        public String cover_url;
        public String title;
        public int start_time;
        public int end_time;
        public String location;
        public String group_id;
        public String status;
        public int missions_count;

        /**
         * Copies each getter value straight into the matching field. A null afterwork throws
         * NullPointerException.
         */
        public Detail(RealmAfterwork afterwork) {
            this.relation_with_me = afterwork.getRelationWithMe();
            this.cover_url = afterwork.getCoverUrl();
            this.title = afterwork.getTitle();
            this.start_time = afterwork.getStartTime();
            this.end_time = afterwork.getEndTime();
            this.location = afterwork.getLocation();
            this.group_id = afterwork.getGroupId();
            this.status = afterwork.getStatus();
            this.missions_count = afterwork.getMissionCount();
        }

        public boolean isOwner() {
            return "owner".equals(relation_with_me);
        }

        /**
         * Both closed and inactive count as ended. Any other status, including null, does not.
         */
        public boolean isEnded() {
            return "closed".equals(status) || "inactive".equals(status);
        }

        /**
         * 判断用户当前与该约饭的关系是否为退出(已拒绝、退出约饭、被移除、未提交约饭申请（返回未报名icon）)
         */
        public boolean isQuit() {
            // register is grouped with refused, quit and removed. A relation of owner, any other
            // string, or null gives false.
            return "refused".equals(relation_with_me) || "quit".equals(relation_with_me)
                    || "removed".equals(relation_with_me) || "register".equals(relation_with_me);
        }
    }

    public Detail afterwork;
}
