/*
 * Stores one member of a group chat as a Realm row. It holds profile data such as nickname,
 * gender, birthday and avatar url, next to the group-specific role and group nickname. The primary
 * key db_key is built locally from the group id and the user id. So the same user in two groups
 * gives two rows, while the same user in one group maps to a single row. Callers set group_id and
 * id first and then call autoSetKey to fill the key; all reads and writes go through the
 * realmGet$/realmSet$ accessors.
 */
package com.eldavik.im.db;

import android.text.TextUtils;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * 群聊成员
 */
public class RealmGroupUserInfo extends RealmObject {

    @PrimaryKey
    private String db_key; // 本地生成的key db_key = group_id + "_" + id
    private String group_id; // 群ID
    private String id; // 用户id
    private String role; // 角色
    private String group_nick_name;
    private String nick_name; // 用户昵称
    private String gender; // 用户性别
    private String rongyun_id; // 融云id
    private String birthday; // 生日
    private String avatar_url; // 头像url
    private String cp_mate_number;


    public String getGroup_nick_name() {
        return realmGet$group_nick_name();
    }

    public void setGroup_nick_name(String group_nick_name) {
        realmSet$group_nick_name(group_nick_name);
    }

    public String getDb_key() {
        return realmGet$db_key();
    }

    /**
     * This setter is protected, unlike the others; autoSetKey is the public method that fills the
     * key from group_id and id.
     */
    protected void setDb_key(String db_key) {
        realmSet$db_key(db_key);
    }

    public String getGroup_id() {
        return realmGet$group_id();
    }

    public void setGroup_id(String group_id) {
        realmSet$group_id(group_id);
    }

    public String getId() {
        return realmGet$id();
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    public String getRole() {
        return realmGet$role();
    }

    public void setRole(String role) {
        realmSet$role(role);
    }

    public String getNick_name() {
        return realmGet$nick_name();
    }

    public void setNick_name(String nick_name) {
        realmSet$nick_name(nick_name);
    }

    public String getGender() {
        return realmGet$gender();
    }

    public void setGender(String gender) {
        realmSet$gender(gender);
    }

    public String getRongyun_id() {
        return realmGet$rongyun_id();
    }

    public void setRongyun_id(String rongyun_id) {
        realmSet$rongyun_id(rongyun_id);
    }

    public String getBirthday() {
        return realmGet$birthday();
    }

    public void setBirthday(String birthday) {
        realmSet$birthday(birthday);
    }

    public String getAvatar_url() {
        return realmGet$avatar_url();
    }

    public void setAvatar_url(String avatar_url) {
        realmSet$avatar_url(avatar_url);
    }

    public String getCp_mate_number() {
        return realmGet$cp_mate_number();
    }

    public void setCp_mate_number(String cp_mate_number) {
        realmSet$cp_mate_number(cp_mate_number);
    }

    /**
     * db_key为空时，按 group_id + "_" + id 生成
     */
    public void autoSetKey() {
        // TextUtils.isEmpty treats both null and the empty string as missing, so a key that is
        // already present is never overwritten. For group_id "g1" and id "u9" the key becomes
        // "g1_u9". If either part is null, string concatenation writes the word null in its place,
        // as in "g1_null". Once set, the key stays fixed, so changing group_id or id later leaves
        // db_key built from the old pair.
        if (TextUtils.isEmpty(getDb_key())) {
            setDb_key(getGroup_id() + "_" + getId());
        }
    }

    /**
     * The accessor pairs below hold the raw field access that Realm's proxy overrides for managed
     * rows.
     */
    public String realmGet$avatar_url() {
        return avatar_url;
    }

    public String realmGet$birthday() {
        return birthday;
    }

    public String realmGet$cp_mate_number() {
        return cp_mate_number;
    }

    public String realmGet$db_key() {
        return db_key;
    }

    public String realmGet$gender() {
        return gender;
    }

    public String realmGet$group_id() {
        return group_id;
    }

    public String realmGet$group_nick_name() {
        return group_nick_name;
    }

    public String realmGet$id() {
        return id;
    }

    public String realmGet$nick_name() {
        return nick_name;
    }

    public String realmGet$role() {
        return role;
    }

    public String realmGet$rongyun_id() {
        return rongyun_id;
    }

    public void realmSet$avatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public void realmSet$birthday(String birthday) {
        this.birthday = birthday;
    }

    public void realmSet$cp_mate_number(String cp_mate_number) {
        this.cp_mate_number = cp_mate_number;
    }

    public void realmSet$db_key(String db_key) {
        this.db_key = db_key;
    }

    public void realmSet$gender(String gender) {
        this.gender = gender;
    }

    public void realmSet$group_id(String group_id) {
        this.group_id = group_id;
    }

    public void realmSet$group_nick_name(String group_nick_name) {
        this.group_nick_name = group_nick_name;
    }

    public void realmSet$id(String id) {
        this.id = id;
    }

    public void realmSet$nick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public void realmSet$role(String role) {
        this.role = role;
    }

    public void realmSet$rongyun_id(String rongyun_id) {
        this.rongyun_id = rongyun_id;
    }
}
