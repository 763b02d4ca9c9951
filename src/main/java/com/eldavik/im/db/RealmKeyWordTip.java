/*
 * Stores a Realm row with a uuid, an id, an integer state and a time string, keyed by the time
 * string.
 */
package com.eldavik.im.db;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class RealmKeyWordTip extends RealmObject {

    private String uuid;
    /**
     * Because time is the primary key, two tips with the same time string map to one row even if
     * their uuid or id differ. uuid and id are ordinary columns.
     */
    @PrimaryKey
    private String time;
    private int state;
    private String id;

    public String getUuid() {
        return realmGet$uuid();
    }

    public void setUuid(String uuid) {
        realmSet$uuid(uuid);
    }

    public String getTime() {
        return realmGet$time();
    }

    public void setTime(String time) {
        realmSet$time(time);
    }

    public int getState() {
        return realmGet$state();
    }

    /**
     * The state is stored as given, with no range check.
     */
    public void setState(int state) {
        realmSet$state(state);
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

    public int realmGet$state() {
        return state;
    }

    public String realmGet$time() {
        return time;
    }

    public String realmGet$uuid() {
        return uuid;
    }

    public void realmSet$id(String id) {
        this.id = id;
    }

    public void realmSet$state(int state) {
        this.state = state;
    }

    public void realmSet$time(String time) {
        this.time = time;
    }

    public void realmSet$uuid(String uuid) {
        this.uuid = uuid;
    }
}
