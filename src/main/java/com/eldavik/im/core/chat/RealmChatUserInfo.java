/*
 * Copies a Realm user's base and extra fields into plain Java fields once, in the constructor, so
 * the object can be read after the Realm it came from is closed. Friendship and blocking are not
 * stored on the user; the constructor derives them by querying two other Realm tables by user id.
 * The getters then return the copied values, and the public setters change only this object, never
 * the database.
 */
package com.eldavik.im.core.chat;

import com.eldavik.im.db.RealmBlackListItem;
import com.eldavik.im.db.RealmFriend;
import com.eldavik.im.db.RealmUser;

import io.realm.Realm;

/**
 * 将数据库中的用户对象转成聊天用户信息
 */
public class RealmChatUserInfo implements ConversationInfo {

    /**
     * RongCloud id that the cache elsewhere is keyed by, distinct from userId, which getId returns
     * and which the friend and blacklist lookups use.
     */
    String rongCloudId;
    String userId;
    String nickName;
    String avatarUrl;
    String faceStatus;
    /**
     * Stored as the inverse of the extra record's havenot_talk flag and returned by hasTalked, so
     * havenot_talk true gives hasTalked false.
     */
    boolean talkEnabled;
    int gender;
    long lastVisitedAt;
    boolean ruguHelper;
    boolean friend;
    boolean blocked;

    boolean hidden;
    boolean canSeeUnlockAvatar;
    float unlockDegree;
    double certificationLevel;

    String similarity;
    String birthday;
    String location;
    String distance;
    boolean avatarOn;

    /**
     * realmUser and both its base and extra records must be non-null and readable on the calling
     * thread, and since the constructor opens its own default Realm for the two lookups, a default
     * Realm must be usable on this thread as well.
     */
    public RealmChatUserInfo(RealmUser realmUser) {
        setRongCloudId(realmUser.getUserBase().getRongCloudId());
        setUserId(realmUser.getId());
        setNickName(realmUser.getUserBase().getNickName());
        setAvatarUrl(realmUser.getUserBase().getAvatarUrl());
        setFaceStatus(realmUser.getUserBase().getFaceStatus());
        setTalkEnabled(!realmUser.getUserExtra().getHavenot_talk());
        setGender(realmUser.getUserBase().getGender());
        setLastVisitedAt(realmUser.getUserBase().getLast_visited_at());
        setRuguHelper(realmUser.getUserBase().isRugu_helper());

        setHidden(realmUser.getUserBase().is_hiden());
        setCanSeeUnlockAvatar(realmUser.getUserBase().isCan_see_unlock_avatar());
        setUnlockDegree(realmUser.getUserBase().getUnlock_degree());
        setCertificationLevel(realmUser.getUserExtra().getCertificationLevel());
        setDistance(realmUser.getUserBase().getDistance());
        setBirthday(realmUser.getUserBase().getBirthday());
        setSimilarity(realmUser.getUserBase().getSimilarity());
        setLocation(realmUser.getUserBase().getLocationStr());
        setAvatarOn(realmUser.getUserBase().isAvatarOn());

        // Friend and blocked mean a row exists whose id equals the user's id, not the RongCloud
        // id; each construction opens and closes a Realm instance just for these two queries.
        Realm realm = Realm.getDefaultInstance();
        setFriend(realm.where(RealmFriend.class).equalTo("id", realmUser.getId()).findFirst() != null);
        setBlocked(realm.where(RealmBlackListItem.class).equalTo("id", realmUser.getId()).findFirst() != null);
        realm.close();

    }

    @Override
    public String getRongyunId() {
        return rongCloudId;
    }

    public void setRongCloudId(String rongCloudId) {
        this.rongCloudId = rongCloudId;
    }

    @Override
    public String getId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    @Override
    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    @Override
    public String getSimilarity() {
        return similarity;
    }

    public void setSimilarity(String similarity) {
        this.similarity = similarity;
    }

    @Override
    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    @Override
    public String getLocationStr() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    @Override
    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setFaceStatus(String faceStatus) {
        this.faceStatus = faceStatus;
    }

    /**
     * Reports the copied talkEnabled value, the inverse of havenot_talk at construction time;
     * later database changes are not reflected.
     */
    @Override
    public boolean hasTalked() {
        return talkEnabled;
    }

    public void setTalkEnabled(boolean talkEnabled) {
        this.talkEnabled = talkEnabled;
    }

    @Override
    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setLastVisitedAt(long last_visited_at) {
        lastVisitedAt = last_visited_at;
    }

    public void setRuguHelper(boolean ruguHelper) {
        this.ruguHelper = ruguHelper;
    }

    public void setFriend(boolean friend) {
        this.friend = friend;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setCanSeeUnlockAvatar(boolean canSeeUnlockAvatar) {
        this.canSeeUnlockAvatar = canSeeUnlockAvatar;
    }

    @Override
    public double getCertificationLevel() {
        return certificationLevel;
    }

    public void setCertificationLevel(double certificationLevel) {
        this.certificationLevel = certificationLevel;
    }

    public void setUnlockDegree(float unlockDegree) {
        this.unlockDegree = unlockDegree;
    }

    public void setAvatarOn(boolean avatarOn){
        this.avatarOn = avatarOn;
    }
}
