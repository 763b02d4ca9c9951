/*
 * Stores a user's profile as a Realm object keyed by id, filled from a server user-info model.
 * fromUserBaseModel copies the model's fields across, renaming several (signature becomes motto,
 * rongyun_id becomes rongCloudId, current_user_is_hidden becomes is_hiden). It also inverts
 * have_talk, converts each avatar entry to a RealmAvatar and stamps the running app's version
 * name. Most other members are plain accessors. The exception is getAvatarUrl, which picks one
 * display URL from smallAvatar or the avatar list.
 */
package com.eldavik.im.db;

import android.text.TextUtils;

import com.eldavik.im.AppContext;
import com.eldavik.im.base.util.AppUtils;
import com.eldavik.im.core.component.security.user.model.AvatarModel;
import com.eldavik.im.core.component.security.user.model.UserInfoBaseResponseModel;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class RealmUserBase extends RealmObject {
    /**
     * Realm primary key; fromUserBaseModel sets it to model.id, the same value RealmUser uses as
     * its own key.
     */
    @PrimaryKey
    private String id;
    private String nickName;
    private String wechatNickName;
    private String rongCloudId;
    private String motto;
    private String birthday;
    private int gender;
    /**
     * Kept as text exactly as the model sends it; nothing here parses it as a number.
     */
    private String distance;
    private String location_str;
    /**
     * First choice for getAvatarUrl; outside code can read it only through that method, because
     * its getter is private.
     */
    private String smallAvatar;
    /**
     * Filled in the model's order, so index 0 holds the first avatar the model listed, which is
     * the entry getAvatarUrl falls back to.
     */
    private RealmList<RealmAvatar> avatar;
    private String similarity;
    private boolean rugu_helper;
    private boolean is_hiden;
    private boolean like_it;
    /**
     * fromUserBaseModel sets none of uninterest_it, common_rate, views_common_rate,
     * same_question_count, same_option_count or other_is_hidden, so a freshly built object holds
     * false or 0 for them.
     */
    private boolean uninterest_it;
    private boolean selected_blind_date;
    private float common_rate;
    private float views_common_rate;
    private int same_question_count;
    private int same_option_count;
    private boolean other_is_hidden;
    // true when the model reports that the two users have not talked yet
    @Deprecated
    private boolean havenot_talk;
    private int occupation;
    private boolean last_test_from_sync;
    private boolean last_test_outdated;
    private boolean first_time_like_others;
    private long last_visited_at;
    private String voice_introduction_url;
    private float voice_introduction_duration;
    private String faceStatus;
    private boolean can_see_unlock_avatar;
    private float unlock_degree;
    private String cartoon_url;
    private String blurry_avatar_url;
    /**
     * Version name of the app that built this object, written by fromUserBaseModel.
     */
    private String updateVersion;
    private boolean avatarOn;
    public RealmUserBase() {
    }

    /**
     * model must be non-null, since its fields are read directly. Scalar fields are copied one by
     * one. Voice and avatar data are handled separately below because they are nested objects.
     */
    public static RealmUserBase fromUserBaseModel(UserInfoBaseResponseModel model) {
        RealmUserBase userBase = new RealmUserBase();
        userBase.setId(model.id);
        userBase.setNickName(model.nick_name);
        userBase.setWechatNickName(model.wechat_nick_name);
        userBase.setRongCloudId(model.rongyun_id);
        userBase.setMotto(model.signature);
        userBase.setBirthday(model.birthday);
        userBase.setGender(model.gender);
        userBase.setDistance(model.distance);
        userBase.setLocationStr(model.location_str);
        userBase.setSimilarity(model.similarity);
        userBase.setRugu_helper(model.rugu_helper);
        userBase.setIs_hiden(model.current_user_is_hidden);
        userBase.setLike_it(model.like_it);
        userBase.setFirst_time_like_others(model.first_time_like_others);
        userBase.setLast_visited_at(model.last_visited_at);
        // Stored negated: a model with have_talk false yields havenot_talk true, and the reverse.
        userBase.setHavenot_talk(!model.have_talk);
        userBase.setOccupation(model.occupation);
        userBase.setLast_test_from_sync(model.last_test_from_sync);
        userBase.setLast_test_outdated(model.last_test_outdated);
        userBase.setSelected_blind_date(model.selected_blind_date);
        userBase.setFaceStatus(model.face_status);
        userBase.setCan_see_unlock_avatar(model.can_see_unlock_avatar);
        userBase.setUnlock_degree(model.unlock_degree);
        userBase.setCartoon_url(model.cartoon_url);
        userBase.setBlurry_avatar_url(model.blurry_avatar_url);
        userBase.setAvatarOn(model.avatar_on);
        userBase.setSmallAvatar(model.small_avatar);
        // Without a voice introduction the URL stays null and the duration stays 0.
        if(model.voice_introduction != null){
            userBase.setVoice_introduction_url(model.voice_introduction.url);
            userBase.setVoice_introduction_duration(model.voice_introduction.duration);
        }
        // A fresh empty list is installed first, so getAvatar returns a non-null list after this
        // factory even when model.avatar is null.
        userBase.setAvatar(new RealmList<>());
        if(model.avatar != null){
            for (AvatarModel avatarModel : model.avatar) {
                userBase.getAvatar().add(RealmAvatar.fromAvatarModel(avatarModel));
            }
        }
        // The version is read through AppContext, so the application context must be available
        // whenever this factory runs.
        userBase.setUpdateVersion(AppUtils.getAppVersionName(AppContext.getContext()));
        return userBase;
    }

    public boolean isSelected_blind_date() {
        return selected_blind_date;
    }

    public void setSelected_blind_date(boolean selected_blind_date) {
        this.selected_blind_date = selected_blind_date;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setWechatNickName(String wechatNickName) {
        this.wechatNickName = wechatNickName;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getMotto() {
        return motto;
    }

    public void setMotto(String motto) {
        this.motto = motto;
    }

    public int getOccupation() {
        return occupation;
    }

    public void setOccupation(int occupation) {
        this.occupation = occupation;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getLocationStr() {
        return location_str;
    }

    public void setLocationStr(String location_str) {
        this.location_str = location_str;
    }

    public String getRongCloudId() {
        return rongCloudId;
    }

    public void setRongCloudId(String rongCloudId) {
        this.rongCloudId = rongCloudId;
    }

    public RealmList<RealmAvatar> getAvatar() {
        return avatar;
    }

    public void setAvatar(RealmList<RealmAvatar> avatar) {
        this.avatar = avatar;
    }

    public String getSimilarity() {
        return similarity;
    }

    public void setSimilarity(String similarity) {
        this.similarity = similarity;
    }

    public boolean isRugu_helper() {
        return rugu_helper;
    }

    public void setRugu_helper(boolean rugu_helper) {
        this.rugu_helper = rugu_helper;
    }

    @Override
    public String toString() {
        // Prints only id and nickname; every other field is left out.
        return "userBase: " + id + " nick: " + nickName ;
    }

    public void setLast_test_from_sync(boolean last_test_from_sync) {
        this.last_test_from_sync = last_test_from_sync;
    }

    public void setLast_test_outdated(boolean last_test_outdated) {
        this.last_test_outdated = last_test_outdated;
    }

    /**
     * Reports the value copied from the model's current_user_is_hidden, not other_is_hidden.
     */
    public boolean is_hiden() {
        return is_hiden;
    }

    public void setIs_hiden(boolean is_hiden) {
        this.is_hiden = is_hiden;
    }

    public boolean isLike_it() {
        return like_it;
    }

    public void setLike_it(boolean like_it) {
        this.like_it = like_it;
    }

    public void setFirst_time_like_others(boolean first_time_like_others) {
        this.first_time_like_others = first_time_like_others;
    }

    public long getLast_visited_at() {
        return last_visited_at;
    }

    public void setLast_visited_at(long last_visited_at) {
        this.last_visited_at = last_visited_at;
    }

    public String getVoice_introduction_url() {
        return voice_introduction_url;
    }

    public void setVoice_introduction_url(String voice_introduction_url) {
        this.voice_introduction_url = voice_introduction_url;
    }

    public float getVoice_introduction_duration() {
        return voice_introduction_duration;
    }

    public void setVoice_introduction_duration(float voice_introduction_duration) {
        this.voice_introduction_duration = voice_introduction_duration;
    }

    @Deprecated
    public void setHavenot_talk(boolean havenot_talk) {
        this.havenot_talk = havenot_talk;
    }

    @Deprecated
    public boolean getHavenot_talk() {
        return havenot_talk;
    }

    public String getFaceStatus() {
        return faceStatus;
    }

    public void setFaceStatus(String faceStatus) {
        this.faceStatus = faceStatus;
    }

    public boolean isCan_see_unlock_avatar() {
        return can_see_unlock_avatar;
    }

    public void setCan_see_unlock_avatar(boolean can_see_unlock_avatar) {
        this.can_see_unlock_avatar = can_see_unlock_avatar;
    }

    public float getUnlock_degree() {
        return unlock_degree;
    }

    public void setUnlock_degree(float unlock_degree) {
        this.unlock_degree = unlock_degree;
    }

    public String getCartoon_url() {
        return cartoon_url;
    }

    public void setCartoon_url(String cartoon_url) {
        this.cartoon_url = cartoon_url;
    }

    public String getBlurry_avatar_url() {
        return blurry_avatar_url;
    }

    public void setBlurry_avatar_url(String blurry_avatar_url) {
        this.blurry_avatar_url = blurry_avatar_url;
    }

    public String getUpdateVersion() {
        return updateVersion;
    }

    public void setUpdateVersion(String updateVersion) {
        this.updateVersion = updateVersion;
    }

    public boolean isAvatarOn() {
        return avatarOn;
    }

    public void setAvatarOn(boolean avatarOn) {
        this.avatarOn = avatarOn;
    }

    public void setSmallAvatar(String smallAvatar) {
        this.smallAvatar = smallAvatar;
    }

    /**
     * Private, so outside code reaches smallAvatar only through getAvatarUrl and its fallback
     * order.
     */
    private String getSmallAvatar() {
        return smallAvatar;
    }

    /**
     * Returns smallAvatar when it is non-empty. Otherwise it returns the URL of the first avatar
     * entry when that URL is non-empty. Failing both, it returns an empty string, so the result is
     * never null.
     */
    public String getAvatarUrl(){
        String url = "";
        // TextUtils.isEmpty treats null and the empty string alike, so a null smallAvatar also
        // falls through to the list branch.
        if(!TextUtils.isEmpty(getSmallAvatar())){
            url = getSmallAvatar();
        } else if(getAvatar() != null && getAvatar().size() > 0){
            // Only index 0 is checked. If smallAvatar is empty and the first avatar's URL is empty
            // while the second's is set, the result is still the empty string.
            RealmAvatar avatar = getAvatar().get(0);
            if(avatar != null && !TextUtils.isEmpty(avatar.getUrl())){
                url = avatar.getUrl();
            }
        }
        return url;
    }
}
