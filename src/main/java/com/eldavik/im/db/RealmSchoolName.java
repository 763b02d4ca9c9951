/*
 * Stores a school's Chinese and English names together with a numeric id as a Realm row.
 */
package com.eldavik.im.db;

import io.realm.RealmObject;

public class RealmSchoolName extends RealmObject {

    public String cnName;
    public String enName;
    /**
     * The id is private while the names are public; all three still have getters and setters. The
     * id is not a primary key, so two rows may share it.
     */
    private long id;

    public RealmSchoolName() {
    }

    /**
     * The constructor writes the fields directly, which only holds the values on the new unmanaged
     * object until it is copied into a Realm.
     */
    public RealmSchoolName(long id, String cnName, String enName) {
        this.id = id;
        this.cnName = cnName;
        this.enName = enName;
    }

    public long getId() {
        return realmGet$id();
    }

    public void setId(long id) {
        realmSet$id(id);
    }

    public String getCnName() {
        return realmGet$cnName();
    }

    public void setCnName(String cnName) {
        realmSet$cnName(cnName);
    }

    public String getEnName() {
        return realmGet$enName();
    }

    public void setEnName(String enName) {
        realmSet$enName(enName);
    }

    public String realmGet$cnName() {
        return cnName;
    }

    public String realmGet$enName() {
        return enName;
    }

    public long realmGet$id() {
        return id;
    }

    public void realmSet$cnName(String cnName) {
        this.cnName = cnName;
    }

    public void realmSet$enName(String enName) {
        this.enName = enName;
    }

    public void realmSet$id(long id) {
        this.id = id;
    }
}
