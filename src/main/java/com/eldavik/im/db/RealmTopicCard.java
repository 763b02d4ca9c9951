/*
 * Tracks the state of one topic-card invitation in Realm, keyed by the invitation message id. Each
 * row links the receiving user to the invite message and, separately, to the integer id of the
 * message that accepted it. It also holds the time of the user's last action and a status code.
 * All access goes through getters and setters that delegate to the realmGet$/realmSet$ accessors.
 */
package com.eldavik.im.db;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * 话题卡
 */
public class RealmTopicCard extends RealmObject {

    // 用户id
    private String receiverUserId;
    // 话题邀请消息id
    @PrimaryKey
    private String inviteMessageId;
    // 最后一次用户操作时间
    private long lastOperationTime;
    // 状态
    private int status;
    // 接受话题的消息id
    private int acceptMessageId;

    public long getLastOperationTime() {
        return realmGet$lastOperationTime();
    }

    /**
     * lastOperationTime is only what the caller passes in; this class never updates it itself, so
     * a status change without a call here keeps the old time.
     */
    public void setLastOperationTime(long lastOperationTime) {
        realmSet$lastOperationTime(lastOperationTime);
    }

    public String getReceiverUserId() {
        return realmGet$receiverUserId();
    }

    /**
     * The parameter is named rongId, but the value goes into receiverUserId.
     */
    public void setReceiverUserId(String rongId) {
        realmSet$receiverUserId(rongId);
    }

    public int getAcceptMessageId() {
        return realmGet$acceptMessageId();
    }

    /**
     * This id is an int, unlike inviteMessageId, which is a String.
     */
    public void setAcceptMessageId(int acceptMessageId) {
        realmSet$acceptMessageId(acceptMessageId);
    }

    public String getInviteMessageId() {
        return realmGet$inviteMessageId();
    }

    public void setInviteMessageId(String inviteMessageId) {
        realmSet$inviteMessageId(inviteMessageId);
    }

    public int getStatus() {
        return realmGet$status();
    }

    public void setStatus(int status) {
        realmSet$status(status);
    }

    public int realmGet$acceptMessageId() {
        return acceptMessageId;
    }

    public String realmGet$inviteMessageId() {
        return inviteMessageId;
    }

    public long realmGet$lastOperationTime() {
        return lastOperationTime;
    }

    public String realmGet$receiverUserId() {
        return receiverUserId;
    }

    public int realmGet$status() {
        return status;
    }

    public void realmSet$acceptMessageId(int acceptMessageId) {
        this.acceptMessageId = acceptMessageId;
    }

    public void realmSet$inviteMessageId(String inviteMessageId) {
        this.inviteMessageId = inviteMessageId;
    }

    public void realmSet$lastOperationTime(long lastOperationTime) {
        this.lastOperationTime = lastOperationTime;
    }

    public void realmSet$receiverUserId(String receiverUserId) {
        this.receiverUserId = receiverUserId;
    }

    public void realmSet$status(int status) {
        this.status = status;
    }
}
