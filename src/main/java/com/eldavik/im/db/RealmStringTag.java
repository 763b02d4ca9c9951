/*
 * Wraps a single tag string in a Realm object; the one-argument constructor sets it through the
 * setter.
 */
package com.eldavik.im.db;

import io.realm.RealmObject;

public class RealmStringTag extends RealmObject {

    private String tagString;

    /**
     * Leaves tagString null; Realm needs this constructor to create instances.
     */
    public RealmStringTag() {
    }

    public RealmStringTag(String tagString) {
        setTagString(tagString);
    }

    public String getTagString() {
        return realmGet$tagString();
    }

    public void setTagString(String tagString) {
        realmSet$tagString(tagString);
    }

    public String realmGet$tagString() {
        return tagString;
    }

    public void realmSet$tagString(String tagString) {
        this.tagString = tagString;
    }
}
