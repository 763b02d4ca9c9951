/*
 * Holds one recommended user: profile fields inherited from the base model, plus fitness, score
 * and reason text. create builds a minimal item from a Realm user, copying only the nick name and
 * first avatar into plain objects.
 */
package com.eldavik.im.function.recommend;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.eldavik.im.core.component.security.user.model.AvatarModel;
import com.eldavik.im.core.component.security.user.model.UserInfoBaseResponseModel;
import com.eldavik.im.db.RealmAvatar;
import com.eldavik.im.db.RealmUser;

import io.realm.RealmList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 推荐列表Item数据实体
 */
public class RecommendItemData extends UserInfoBaseResponseModel implements Serializable {

    /** 匹配率 */
    public float fitness;
    /** 匹配分数 */
    public int score;
    /** 理由描述 */
    public String[] reasons;

    public List<TestReasonModel> detail_reasons;


    public String getPhoto() {
        // Returns an empty string when the avatar list is null or empty; otherwise it returns the
        // first avatar's URL.
        return avatar == null || avatar.isEmpty() ? "" : avatar.get(0).getUrl();
    }

    /** 匹配率，取整 */
    public String getMatchRate() {
        // The cast truncates toward zero, so a fitness of 87.9 gives "87".
        return String.valueOf((int) fitness);
    }

    public String[] getReasons() {
        return reasons;
    }

    @Override
    public String toString() {
        return "RecommendItemData,name = " + nick_name;
    }

    /**
     * The id and rong id are always set from the arguments. The nick name and avatar are filled
     * only when info and its user base exist, and the avatar list then holds one entry copied from
     * the first Realm avatar. Because these are copies, the result does not depend on the Realm
     * instance staying open.
     */
    public static RecommendItemData create(@Nullable RealmUser info, @NonNull String userId, @NonNull String rongId) {
        RecommendItemData data = new RecommendItemData();
        data.id = userId;
        data.rongyun_id = rongId;
        if (info != null && info.getUserBase() != null) {
            data.nick_name = info.getUserBase().getNickName();
            RealmList<RealmAvatar> avatars = info.getUserBase().getAvatar();
            if (avatars != null && avatars.size() > 0) {
                RealmAvatar avatar = avatars.get(0);
                if (avatar != null) {
                    List<AvatarModel> newAvatars = new ArrayList<>();
                    AvatarModel newAvatar = new AvatarModel();
                    newAvatar.avatar_id = avatar.getId();
                    newAvatar.url = avatar.getUrl();
                    newAvatars.add(newAvatar);
                    data.avatar = newAvatars;
                }
            }
        }
        return data;
    }
}
