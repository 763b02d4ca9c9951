/*
 * Keeps one blocked user, an id with a nickname, as a Realm row filled from a
 * SimpleFriendsResponseModel.
 */
package com.eldavik.im.db;

import com.eldavik.im.core.component.security.user.model.SimpleFriendsResponseModel;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class RealmBlackListItem extends RealmObject {
    private String nickName;
    /**
     * Keyed by the user id, so two items with the same id cannot exist as separate rows.
     */
    @PrimaryKey
    private String id;

    public static RealmBlackListItem fromSimpleFriendModel(SimpleFriendsResponseModel model) {
        RealmBlackListItem item = new RealmBlackListItem();
        item.setId(model.id);
        item.setNick_name(model.nick_name);
        return item;
    }

    public String getId() {
        return realmGet$id();
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    public String getNick_name() {
        return realmGet$nickName();
    }

    /**
     * The setter is named after the response's nick_name field but writes the nickName column.
     */
    public void setNick_name(String nickName) {
        realmSet$nickName(nickName);
    }

    public String realmGet$id() {
        return id;
    }

    public String realmGet$nickName() {
        return nickName;
    }

    public void realmSet$id(String id) {
        this.id = id;
    }

    public void realmSet$nickName(String nickName) {
        this.nickName = nickName;
    }
}
