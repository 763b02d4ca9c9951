/*
 * Realm row that maps a primary-key string id, unique per row, to an int rate and a tag string.
 * Each accessor pair delegates to realmGet$ or realmSet$.
 */
package com.eldavik.im.db;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class RealmRates extends RealmObject {
    @PrimaryKey
    private String id;
    /**
     * Held as an int, so a fractional rate cannot be stored; it is 0 until set.
     */
    private int rate;
    /**
     * May be null; nothing checks it.
     */
    private String tag;

    public String getId() {
        return realmGet$id();
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    public int getRate() {
        return realmGet$rate();
    }

    public void setRate(int rate) {
        realmSet$rate(rate);
    }

    public String getTag() {
        return realmGet$tag();
    }

    public void setTag(String tag) {
        realmSet$tag(tag);
    }

    public String realmGet$id() {
        return id;
    }

    public int realmGet$rate() {
        return rate;
    }

    public String realmGet$tag() {
        return tag;
    }

    public void realmSet$id(String id) {
        this.id = id;
    }

    public void realmSet$rate(int rate) {
        this.rate = rate;
    }

    public void realmSet$tag(String tag) {
        this.tag = tag;
    }
}
