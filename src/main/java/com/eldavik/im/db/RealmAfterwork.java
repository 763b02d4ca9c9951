/*
 * Holds one afterwork activity's details as a Realm row, built from a network detail response.
 * fromResponse creates an unmanaged instance and copies each response value in through the
 * realmSet$ accessors, taking the id as a separate argument rather than from the detail. Callers
 * read the values through the plain getters, which delegate to the realmGet$ accessors. Realm's
 * proxy subclass overrides those accessors, so a managed copy reads from the database rather than
 * these fields. No field is marked as primary key, so storing the same activity twice yields two
 * rows.
 */
package com.eldavik.im.db;

import com.eldavik.im.core.api.model.AfterworkDetailResponse;

import io.realm.RealmObject;

public class RealmAfterwork extends RealmObject {

    private String id; // Afterwork_id
    private String relationWithMe; // 与该活动关系
    private String status; // 活动的状态
    private String coverUrl; // 封面图
    private String title; // 活动标题
    private int startTime; // 开始时间
    private int endTime; // 结束时间
    private String location; // 活动地点
    private String groupId; // 活动GroupId
    private int missionCount; // 任务数

    public String getId() {
        return realmGet$id();
    }

    public String getRelationWithMe() {
        return realmGet$relationWithMe();
    }

    public String getStatus() {
        return realmGet$status();
    }

    public String getCoverUrl() {
        return realmGet$coverUrl();
    }

    public String getTitle() {
        return realmGet$title();
    }

    public int getStartTime() {
        return realmGet$startTime();
    }

    public int getEndTime() {
        return realmGet$endTime();
    }

    public String getLocation() {
        return realmGet$location();
    }

    public String getGroupId() {
        return realmGet$groupId();
    }

    public int getMissionCount() {
        return realmGet$missionCount();
    }

    /**
     * The detail's fields are read directly, so a null detail throws NullPointerException before
     * anything is returned. The snake_case response fields map one to one onto the camelCase
     * columns, and missions_count goes to the singular missionCount.
     */
    public static RealmAfterwork fromResponse(String id, AfterworkDetailResponse.Detail detail) {
        RealmAfterwork afterwork = new RealmAfterwork();
        afterwork.realmSet$id(id);
        afterwork.realmSet$relationWithMe(detail.relation_with_me);
        afterwork.realmSet$status(detail.status);
        afterwork.realmSet$coverUrl(detail.cover_url);
        afterwork.realmSet$title(detail.title);
        afterwork.realmSet$startTime(detail.start_time);
        afterwork.realmSet$endTime(detail.end_time);
        afterwork.realmSet$location(detail.location);
        afterwork.realmSet$groupId(detail.group_id);
        afterwork.realmSet$missionCount(detail.missions_count);
        return afterwork;
    }

    /**
     * The realmGet$/realmSet$ pairs below are the only code that touches the fields directly. The
     * public getters and fromResponse go through them, so a managed proxy can intercept every read
     * and write.
     */
    public String realmGet$coverUrl() {
        return coverUrl;
    }

    public int realmGet$endTime() {
        return endTime;
    }

    public String realmGet$groupId() {
        return groupId;
    }

    public String realmGet$id() {
        return id;
    }

    public String realmGet$location() {
        return location;
    }

    public int realmGet$missionCount() {
        return missionCount;
    }

    public String realmGet$relationWithMe() {
        return relationWithMe;
    }

    public int realmGet$startTime() {
        return startTime;
    }

    public String realmGet$status() {
        return status;
    }

    public String realmGet$title() {
        return title;
    }

    public void realmSet$coverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void realmSet$endTime(int endTime) {
        this.endTime = endTime;
    }

    public void realmSet$groupId(String groupId) {
        this.groupId = groupId;
    }

    public void realmSet$id(String id) {
        this.id = id;
    }

    public void realmSet$location(String location) {
        this.location = location;
    }

    public void realmSet$missionCount(int missionCount) {
        this.missionCount = missionCount;
    }

    public void realmSet$relationWithMe(String relationWithMe) {
        this.relationWithMe = relationWithMe;
    }

    public void realmSet$startTime(int startTime) {
        this.startTime = startTime;
    }

    public void realmSet$status(String status) {
        this.status = status;
    }

    public void realmSet$title(String title) {
        this.title = title;
    }

}
