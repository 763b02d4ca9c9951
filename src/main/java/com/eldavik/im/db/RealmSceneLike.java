/*
 * Realm row recording whether one item, keyed by a Long primary key, is liked.
 */
package com.eldavik.im.db;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class RealmSceneLike extends RealmObject {
    /**
     * Boxed Long, so the key can be null and getId returns null until setId runs.
     */
    @PrimaryKey
    private Long id;
    private boolean isLiked;

    public Long getId() {
        return realmGet$id();
    }

    public void setId(Long id) {
        realmSet$id(id);
    }

    public boolean isLiked() {
        return realmGet$isLiked();
    }

    /**
     * Writes the field isLiked through realmSet$isLiked; it reads back false until set.
     */
    public void setLiked(boolean liked) {
        realmSet$isLiked(liked);
    }

    public Long realmGet$id() {
        return id;
    }

    public boolean realmGet$isLiked() {
        return isLiked;
    }

    public void realmSet$id(Long id) {
        this.id = id;
    }

    public void realmSet$isLiked(boolean isLiked) {
        this.isLiked = isLiked;
    }
}
