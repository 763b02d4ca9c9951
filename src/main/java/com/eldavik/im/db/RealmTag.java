/*
 * A stored record holding just one tag number; the no-argument constructor lets Realm create
 * instances itself.
 */
package com.eldavik.im.db;

import io.realm.RealmObject;

/**
 * One tag of a user's interests, stored by its number in the tag table (see ConfigManager).
 */
public class RealmTag extends RealmObject {

    private int id;

    public RealmTag() {
    }

    public RealmTag(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
