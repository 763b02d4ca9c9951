/*
 * Tracks the delivery state of a report for one id, keyed by that id, along with the match mode it
 * came from and when it was last updated. obtain builds a fresh unmanaged record in a single call
 * and stamps it with the current time.
 */
package com.eldavik.im.db;

import android.support.annotation.NonNull;

import com.eldavik.im.core.component.security.user.model.MatchMode;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class RealmReportHaveTalk extends RealmObject {

    /**
     * The state codes are -1 for failed, 0 for success and 1 for sending. The state field is a
     * plain int, so any other value is stored unchanged.
     */
    public static final int STATE_FAILED = -1;
    public static final int STATE_SUCCESS = 0;
    public static final int STATE_SENDING = 1;

    private long updateTime;
    @PrimaryKey
    private String id;
    private String source;
    private int state;

    /**
     * The source is stored as the enum constant's name(), so a MatchMode constant named X is
     * stored as the string "X"; renaming a constant leaves older rows holding the old name.
     * updateTime is wall-clock milliseconds. A null source throws NullPointerException.
     */
    public static RealmReportHaveTalk obtain(@NonNull String id, @NonNull MatchMode source, int state) {
        RealmReportHaveTalk report = new RealmReportHaveTalk();
        report.setId(id);
        report.setSource(source.name());
        report.setState(state);
        report.setUpdateTime(System.currentTimeMillis());
        return report;
    }

    public long getUpdateTime() {
        return realmGet$updateTime();
    }

    public void setUpdateTime(long updateTime) {
        realmSet$updateTime(updateTime);
    }

    public String getId() {
        return realmGet$id();
    }

    public void setId(String userId) {
        realmSet$id(userId);
    }

    public String getSource() {
        return realmGet$source();
    }

    public void setSource(String source) {
        realmSet$source(source);
    }

    public int getState() {
        return realmGet$state();
    }

    public void setState(int state) {
        realmSet$state(state);
    }

    public String realmGet$id() {
        return id;
    }

    public String realmGet$source() {
        return source;
    }

    public int realmGet$state() {
        return state;
    }

    public long realmGet$updateTime() {
        return updateTime;
    }

    public void realmSet$id(String id) {
        this.id = id;
    }

    public void realmSet$source(String source) {
        this.source = source;
    }

    public void realmSet$state(int state) {
        this.state = state;
    }

    public void realmSet$updateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
