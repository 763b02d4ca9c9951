/*
 * Models one page of notifications: paging counts plus items, each naming a sender, a read state
 * and a type string. Each item can also carry attached content: a daily test scene, a point, a
 * mentioned user or a comment. NotificationType maps type strings to constants through fromValue,
 * and User.getAvatarUrl derives the avatar address from avatar_url.
 */
package com.eldavik.im.function.square;

import android.text.TextUtils;

import com.eldavik.im.core.network.common.CommonResponseModel;
import com.eldavik.im.core.network.common.NoProguardObject;

import java.util.HashMap;
import java.util.List;

public class NotificationsResponseModel extends CommonResponseModel {

    public int total_count;
    public int total_pages;
    public int page;
    public int page_size;
    public List<Notification> items;

    public static class Notification implements NoProguardObject {
        public String id;
        public long created_at;
        public User from_user;
        public boolean is_read;
        public String type;
        public String comment;
        public Scene daily_test;
        public Point point;
        public User at_user;
        public String daily_content_title;
    }

    public enum NotificationType {
        DailyTestLiked("daily_test.liked"),
        DailyTestCommented("daily_test.commented"),
        /**
         * Keys compare exactly and case-sensitively, so each value must equal the received type
         * string character for character.
         */
        DailyTestCommentReplied("comment.replyed"),
        ViewCommented("view.commented"),
        ViewCommentReplied("view_comment.replyed"),
        MessageCommented("message.commented"),
        MessageCommentReplied("message_comment.replyed"),
        MessageLiked("message.liked"),
        ViewVoted("view.voted");

        private String value;

        NotificationType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * Filled by the static block below; because it is declared first, the map exists before
         * that block runs, and the enum constants are created before both.
         */
        static HashMap<String, NotificationType> valueToType = new HashMap<>();

        static {
            NotificationType[] types = NotificationType.values();
            for (NotificationType type : types) {
                valueToType.put(type.getValue(), type);
            }
        }

        /**
         * Returns null for a null or unrecognised type string, so callers must handle null.
         */
        public static NotificationType fromValue(String value) {
            return valueToType.get(value);
        }
    }

    public static class Point implements NoProguardObject {
        public User user;
        public String point_type;
        public String id;
        public String producer;
        public int up_votes_count;
        public String content;
        public long update_at;
        public int comments_count;
        public boolean hidden;
        public int likes_count;
        public long created_at;
        public int down_votes_count;
    }

    public static class Scene implements NoProguardObject {
        public String list_desc;
        public String scene_id;
        public String user_uuid;
    }

    public static class User implements NoProguardObject {
        public String id;
        public String nick_name;
        public String avatar_url;
        public String rongyun_id;
        public String banned_user_status;
        public String birthday;
        public String gender;

        public String getAvatarUrl() {
            // Appends a fixed suffix to a non-empty URL; a null or empty URL yields null rather
            // than a bare suffix.
            return !TextUtils.isEmpty(avatar_url) ? avatar_url + "@!159" : null;
        }
    }
}
