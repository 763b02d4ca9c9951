package com.eldavik.im.core.chat.model;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.eldavik.im.base.util.ObjectUtils;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Group extends RealmObject {

    @PrimaryKey

    private String id;

    private String typeValue;
    private String name;
    private String portraitUrl;
    private String gid;
    private int membersCount;
    private String ownerId;

    private String extra;

    public Group() {
    }

    public Group(@NonNull String typeValue, @NonNull String id, String name, String portraitUrl, String ownerId) {
        this.id = id;
        this.typeValue = typeValue;
        this.name = name;
        this.portraitUrl = portraitUrl;
        this.ownerId = ownerId;
    }

    public final String getId() {
        return realmGet$id();
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    public String getTypeValue() {
        return realmGet$typeValue();
    }

    public void setTypeValue(String typeValue) {
        realmSet$typeValue(typeValue);
    }

    public String getName() {
        return realmGet$name();
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public String getPortraitUrl() {
        return realmGet$portraitUrl();
    }

    public void setPortraitUrl(String portraitUrl) {
        realmSet$portraitUrl(portraitUrl);
    }

    public String getGid() {
        return realmGet$gid();
    }

    public void setGid(String gid) {
        realmSet$gid(gid);
    }

    public int getMembersCount() {
        return realmGet$membersCount();
    }

    public void setMembersCount(int membersCount) {
        realmSet$membersCount(membersCount);
    }

    public String getOwnerId() {
        return realmGet$ownerId();
    }

    public void setOwnerId(String ownerId) {
        realmSet$ownerId(ownerId);
    }

    public String getExtra() {
        return realmGet$extra();
    }

    public void setExtra(String extra) {
        realmSet$extra(extra);
    }

    @Override
    public boolean equals(Object other) {
        return this == other || (other instanceof Group && ObjectUtils.isEqual(realmGet$id(), ((Group) other).realmGet$id()) && ObjectUtils.isEqual(realmGet$typeValue(), ((Group) other).realmGet$typeValue()) && ObjectUtils.isEqual(realmGet$portraitUrl(), ((Group) other).realmGet$portraitUrl()) && ObjectUtils.isEqual(realmGet$name(), ((Group) other).realmGet$name()) && ObjectUtils.isEqual(realmGet$extra(), ((Group) other).realmGet$extra()) && ObjectUtils.isEqual(realmGet$gid(), ((Group) other).realmGet$gid()) && ObjectUtils.isEqual(realmGet$ownerId(), ((Group) other).realmGet$ownerId()) && ObjectUtils.isEqual(Integer.valueOf(realmGet$membersCount()), Integer.valueOf(((Group) other).realmGet$membersCount())));
    }

    @Override
    public int hashCode() {
        return ObjectUtils.hashCodeOf(realmGet$id(), realmGet$typeValue(), realmGet$portraitUrl(), realmGet$name(), realmGet$extra(), realmGet$gid(), Integer.valueOf(realmGet$membersCount()), realmGet$ownerId());
    }

    public GroupBody getBody() {
        GroupBody body = null;
        try {
            GroupType groupType = GroupType.fromKey(realmGet$typeValue());
            body = new Gson().fromJson(realmGet$extra(), groupType.getBodyClass());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return body;
    }

    @Override
    public String toString() {
        return "Group(" + realmGet$id() + ", " + realmGet$typeValue() + ", " + realmGet$name() + ", " + realmGet$extra() + ")";
    }

    public static Group from(Group group) {
        Group result = null;
        if (!TextUtils.isEmpty(group.getTypeValue()) && !TextUtils.isEmpty(group.getId())) {
            result = new Group(group.getTypeValue(), group.getId(), group.getName(), group.getPortraitUrl(), group.getOwnerId());
            result.setExtra(group.getExtra());
        }
        return result;
    }

    public String realmGet$extra() {
        return extra;
    }

    public String realmGet$gid() {
        return gid;
    }

    public String realmGet$id() {
        return id;
    }

    public int realmGet$membersCount() {
        return membersCount;
    }

    public String realmGet$name() {
        return name;
    }

    public String realmGet$ownerId() {
        return ownerId;
    }

    public String realmGet$portraitUrl() {
        return portraitUrl;
    }

    public String realmGet$typeValue() {
        return typeValue;
    }

    public void realmSet$extra(String extra) {
        this.extra = extra;
    }

    public void realmSet$gid(String gid) {
        this.gid = gid;
    }

    public void realmSet$id(String id) {
        this.id = id;
    }

    public void realmSet$membersCount(int membersCount) {
        this.membersCount = membersCount;
    }

    public void realmSet$name(String name) {
        this.name = name;
    }

    public void realmSet$ownerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public void realmSet$portraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public void realmSet$typeValue(String typeValue) {
        this.typeValue = typeValue;
    }
}
