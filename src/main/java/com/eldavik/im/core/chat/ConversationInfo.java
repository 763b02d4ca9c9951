/*
 * Read-only view of a chat partner's profile; it declares getters only, so each implementation
 * decides where every value comes from.
 */
package com.eldavik.im.core.chat;

/**
 * What a conversation needs to know about the user on the other side: ids, name, avatar and the
 * profile details shown beside a chat.
 */
public interface ConversationInfo {
    String getRongyunId();

    String getId();

    String getNickName();

    String getAvatarUrl();

    String getSimilarity();

    String getBirthday();

    String getLocationStr();

    String getDistance();

    boolean hasTalked();

    int getGender();

    double getCertificationLevel();
}
