/*
 * Stores a Realm row that pairs a user string with an integer message and an integer id.
 */
package com.eldavik.im.db;

import io.realm.RealmObject;

public class RealmIgnoreStatusMessage extends RealmObject {

    /**
     * None of the fields is marked as primary key, so nothing stops identical entries from being
     * stored more than once.
     */
    private int id;
    private String user;
    private int message;

    public int getId() {
        return realmGet$id();
    }

    public void setId(int id) {
        realmSet$id(id);
    }

    public String getUser() {
        return realmGet$user();
    }

    public void setUser(String user) {
        realmSet$user(user);
    }

    public int getMessage() {
        return realmGet$message();
    }

    public void setMessage(int message) {
        realmSet$message(message);
    }

    /**
     * Like the public getters and setters above, these accessors are the single route to the
     * fields, and a Realm proxy overrides them for managed objects.
     */
    public int realmGet$id() {
        return id;
    }

    public int realmGet$message() {
        return message;
    }

    public String realmGet$user() {
        return user;
    }

    public void realmSet$id(int id) {
        this.id = id;
    }

    public void realmSet$message(int message) {
        this.message = message;
    }

    public void realmSet$user(String user) {
        this.user = user;
    }
}
