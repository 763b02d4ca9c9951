/*
 * Stores a user avatar as a Realm row keyed by its numeric id, and converts it to and from
 * AvatarModel. fromAvatarModel and toAvatarModel each build a new object field by field, and share
 * no state with their source once built.
 */
package com.eldavik.im.db;

import com.eldavik.im.core.component.security.user.model.AvatarModel;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * 头像
 */
public class RealmAvatar extends RealmObject {
    /**
     * As primary key, avatars with the same avatar_id map to one stored row.
     */
    @PrimaryKey
    private long id;
    private String url;

    public static RealmAvatar fromAvatarModel(AvatarModel model) {
        RealmAvatar realmAvatar = new RealmAvatar();
        realmAvatar.setId(model.avatar_id);
        realmAvatar.setUrl(model.url);
        return realmAvatar;
    }

    public static AvatarModel toAvatarModel(RealmAvatar model) {
        AvatarModel realmAvatar = new AvatarModel();
        realmAvatar.avatar_id = model.getId();
        realmAvatar.url = model.getUrl();
        return realmAvatar;
    }

    public long getId() {
        return realmGet$id();
    }

    public void setId(long id) {
        realmSet$id(id);
    }

    public String getUrl() {
        return realmGet$url();
    }

    public String getSmallUrl(float screenWidth) {
        return "";
    }

    /**
     * Both this method and get420Url ignore their float argument and return the stored url
     * unchanged.
     */
    public String getLargeUrl(float screenWidth) {
        return realmGet$url();
    }

    public String get420Url(float size) {
        return realmGet$url();
    }

    public void setUrl(String url) {
        realmSet$url(url);
    }

    public long realmGet$id() {
        return id;
    }

    public String realmGet$url() {
        return url;
    }

    public void realmSet$id(long id) {
        this.id = id;
    }

    public void realmSet$url(String url) {
        this.url = url;
    }
}
