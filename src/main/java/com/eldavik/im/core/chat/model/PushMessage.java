package com.eldavik.im.core.chat.model;

import android.text.TextUtils;

import com.google.gson.Gson;

import io.realm.RealmObject;
import io.rong.imkit.model.message.SystemPushMessageContent;
import io.rong.imlib.model.Message;

/**
 * 推送消息的最底层数据，带有读取标记
 */
public class PushMessage extends RealmObject implements Cloneable {
    private int id;
    private String stringType;
    private boolean unread;
    private String stringBody;

    private long time;

    public int getId() {
        return realmGet$id();
    }

    public void setId(int id) {
        realmSet$id(id);
    }

    public String getStringType() {
        return realmGet$stringType();
    }

    public void setStringType(String stringType) {
        realmSet$stringType(stringType);
    }

    public String getStringBody() {
        return realmGet$stringBody();
    }

    public void setStringBody(String stringBody) {
        realmSet$stringBody(stringBody);
    }

    public boolean isUnread() {
        return realmGet$unread();
    }

    public void setUnread(boolean unread) {
        realmSet$unread(unread);
    }

    public long getTime() {
        return realmGet$time();
    }

    public void setTime(long time) {
        realmSet$time(time);
    }

    public PushType getType() {
        return PushType.fromKey(realmGet$stringType());
    }

    public PushMessageBody getBody() {
        PushMessageBody body = null;
        try {
            PushType type = getType();
            body = new Gson().fromJson(realmGet$stringBody(), type.getBodyClass());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return body;
    }

    @Override
    public String toString() {
        return "PushMessage(id=" + realmGet$id() + ", stringType=" + realmGet$stringType() + ", unread=" + realmGet$unread() + ", stringBody=" + realmGet$stringBody() + ", time=" + realmGet$time() + ")";
    }

    public static PushMessage from(PushMessage pushMessage) {
        PushMessage result = null;
        if (pushMessage != null && !TextUtils.isEmpty(pushMessage.realmGet$stringType())) {
            result = new PushMessage();
            result.setId(pushMessage.realmGet$id());
            result.setStringType(pushMessage.realmGet$stringType());
            result.setStringBody(pushMessage.realmGet$stringBody());
            result.setUnread(pushMessage.realmGet$unread());
            result.setTime(pushMessage.realmGet$time());
        }
        return result;
    }

    public static PushMessage from(Message message) {
        if (message.getContent() instanceof SystemPushMessageContent) {
            SystemPushMessageContent content = (SystemPushMessageContent) message.getContent();
            if (!TextUtils.isEmpty(content.getKey())) {
                PushMessage result = new PushMessage();
                result.setId(message.getMessageId());
                result.setStringType(content.getKey());
                result.setStringBody(content.getBody());
                result.setTime(message.getSentTime());
                PushMessageBody body = result.getBody();
                result.setUnread(body != null && body.isCounted());
                return result;
            }
        }
        return null;
    }

    public int realmGet$id() {
        return id;
    }

    public String realmGet$stringBody() {
        return stringBody;
    }

    public String realmGet$stringType() {
        return stringType;
    }

    public long realmGet$time() {
        return time;
    }

    public boolean realmGet$unread() {
        return unread;
    }

    public void realmSet$id(int id) {
        this.id = id;
    }

    public void realmSet$stringBody(String stringBody) {
        this.stringBody = stringBody;
    }

    public void realmSet$stringType(String stringType) {
        this.stringType = stringType;
    }

    public void realmSet$time(long time) {
        this.time = time;
    }

    public void realmSet$unread(boolean unread) {
        this.unread = unread;
    }
}
