/*
 * Base user profile shared by the richer profile models: identity, avatar sources, relationship
 * flags and display strings. Avatars can arrive three ways: a small_avatar string, the deprecated
 * avatar_url, or the avatar list. getAvatarUrl picks among them in that order. The nested
 * VoiceIntro is Serializable too, so a voice_introduction value does not block Java serialization
 * of the profile.
 */
package com.eldavik.im.core.component.security.user.model;

import android.text.TextUtils;

import com.eldavik.im.core.api.model.ApiResponse;
import com.eldavik.im.core.network.common.NoProguardObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户数据模型基类
 */
public class UserInfoBaseResponseModel extends ApiResponse implements Serializable {
    private static final long serialVersionUID = 2678008022296114380L;

    public String id;
    public String nick_name;
    public int gender;
    /**
     * getAvatarUrl reads only the first entry, and only when small_avatar and avatar_url are both
     * empty.
     */
    public List<AvatarModel> avatar;
    /** 后续不应在使用，请使用avatar代替*/
    @Deprecated public String avatar_url;
    public boolean is_black_list;   //是否在黑名单中
    public int user_occupation_id;
    public String rongyun_id;
    public String location_str;
    public String birthday;
    public String face_status;
    /** 返回搜索距离字符串*/
    public String distance;
    /** 是否是翻牌推荐用户*/
    public boolean selected_blind_date;
    /**情绪状态*/
    public int emotional_state;

    public double certification_level;

    /** 认证信息*/
    public boolean certificated;
    /** 是否已购买聊天 */
    public boolean have_talk;

    /** 用户标注 */
    public String signature;

    /** 是否是命运伙伴*/
    public boolean rugu_helper;
    public String wechat_nick_name;

    /** 是否有卡通头像 */
    public boolean avatar_on;
    public String cartoon_url;
    /** 虚拟头像 */
    public String blurry_avatar_url;
    /** 是否能看到用户头像 */
    public boolean can_see_unlock_avatar;
    /** 语音介绍 */
    public VoiceIntro voice_introduction;
    /** 用户解锁进度 */
    public float unlock_degree;
    /** 隐藏图片 */
    public boolean current_user_is_hidden;
    public int occupation;
    /** 是否被关注了 */
    public boolean like_it;
    /** 性取向 */
    public int sex_orientation;
    public ArrayList<Integer> sex_settings;
    /** 相似度 */
    public String similarity;
    public int job;
    /** 上次visit时间 */
    public long last_visited_at;
    public boolean is_friend;
    public boolean first_time_like_others;
    /** 最后一次测试是否过期**/
    public boolean last_test_outdated;
    /** 最后一次测试是否是同步进来的**/
    public boolean last_test_from_sync;

    public String small_avatar;

    /**
     * This is a non-static inner class, so each instance keeps a reference to its enclosing
     * profile object.
     */
    public class VoiceIntro implements NoProguardObject, Serializable {
        public long id;
        public float duration;
        public String url;
    }
    /**
     * 获取当前的头像URL
     */
    public String getAvatarUrl() {
        // Checks small_avatar, then avatar_url, then the first avatar entry; TextUtils.isEmpty
        // treats null and "" the same. Example: small_avatar null, avatar_url "", and avatar
        // holding an entry with url "a.jpg" returns "a.jpg". If that first entry is null or has an
        // empty url, the result is "" even when later entries have one, and callers never get
        // null.
        String avatarUrl = "";
        if (!TextUtils.isEmpty(small_avatar)) {
            avatarUrl = small_avatar;
        } else if (!TextUtils.isEmpty(avatar_url)) {
            avatarUrl = avatar_url;
        } else if (avatar != null && avatar.size() > 0) {
            AvatarModel myAvatarModel = avatar.get(0);
            if (myAvatarModel != null && !TextUtils.isEmpty(myAvatarModel.url)) {
                avatarUrl = myAvatarModel.url;
            }
        }

        return avatarUrl;
    }

}
