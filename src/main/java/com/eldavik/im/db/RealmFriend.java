/*
 * Records a friend in Realm, keyed by id, with a separate rongId and a flag that tells whether the
 * entry has been synchronized.
 */
package com.eldavik.im.db;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class RealmFriend extends RealmObject {
    private String rongId;

    private boolean isSynchronized;

    /**
     * The annotation applies to id despite the blank line below it; rongId is an ordinary column.
     */
    @PrimaryKey

    private String id;

    public String getRongId() {
        return realmGet$rongId();
    }

    public void setRongId(String rongId) {
        realmSet$rongId(rongId);
    }

    public boolean isSynchronized() {
        return realmGet$isSynchronized();
    }

    /**
     * The setter is named setIsSynchronized while the getter is isSynchronized; both go through
     * the same realmGet$/realmSet$ pair.
     */
    public void setIsSynchronized(boolean isSynchronized) {
        realmSet$isSynchronized(isSynchronized);
    }

    public String getId() {
        return realmGet$id();
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    public String realmGet$id() {
        return id;
    }

    public boolean realmGet$isSynchronized() {
        return isSynchronized;
    }

    public String realmGet$rongId() {
        return rongId;
    }

    public void realmSet$id(String id) {
        this.id = id;
    }

    public void realmSet$isSynchronized(boolean isSynchronized) {
        this.isSynchronized = isSynchronized;
    }

    public void realmSet$rongId(String rongId) {
        this.rongId = rongId;
    }
}
