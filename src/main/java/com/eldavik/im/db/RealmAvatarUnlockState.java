/*
 * Realm-stored avatar unlock state: an id string, a float degree and four flags. Every public
 * getter and setter goes through the realmGet$ or realmSet$ accessor for its field and never
 * touches the field directly. When a field is added or renamed, both layers must change together.
 */
package com.eldavik.im.db;

import io.realm.RealmObject;

public class RealmAvatarUnlockState extends RealmObject {
    private String id;
    /**
     * The setter stores any float unchecked, including negatives and NaN.
     */
    private float degree;
    private boolean unlocked;
    private boolean sourceConfirmUnlock;
    private boolean targetConfirmUnlock;
    private boolean avatarOn;

    public String getId() {
        return realmGet$id();
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    public float getDegree() {
        return realmGet$degree();
    }

    public void setDegree(float degree) {
        realmSet$degree(degree);
    }

    public boolean isUnlocked() {
        return realmGet$unlocked();
    }

    public void setUnlocked(boolean unlocked) {
        realmSet$unlocked(unlocked);
    }

    public boolean isSourceConfirmUnlock() {
        return realmGet$sourceConfirmUnlock();
    }

    public void setSourceConfirmUnlock(boolean sourceConfirmUnlock) {
        realmSet$sourceConfirmUnlock(sourceConfirmUnlock);
    }

    public boolean isTargetConfirmUnlock() {
        return realmGet$targetConfirmUnlock();
    }

    public void setTargetConfirmUnlock(boolean targetConfirmUnlock) {
        realmSet$targetConfirmUnlock(targetConfirmUnlock);
    }

    public boolean isAvatarOn() {
        return realmGet$avatarOn();
    }

    public void setAvatarOn(boolean avatarOn) {
        realmSet$avatarOn(avatarOn);
    }

    /**
     * These accessors read and write the fields. Only an unmanaged instance reads its own
     * fields here.
     */
    public boolean realmGet$avatarOn() {
        return avatarOn;
    }

    public float realmGet$degree() {
        return degree;
    }

    /**
     * Returns null until setId has run, because id starts unset.
     */
    public String realmGet$id() {
        return id;
    }

    public boolean realmGet$sourceConfirmUnlock() {
        return sourceConfirmUnlock;
    }

    public boolean realmGet$targetConfirmUnlock() {
        return targetConfirmUnlock;
    }

    public boolean realmGet$unlocked() {
        return unlocked;
    }

    public void realmSet$avatarOn(boolean avatarOn) {
        this.avatarOn = avatarOn;
    }

    public void realmSet$degree(float degree) {
        this.degree = degree;
    }

    public void realmSet$id(String id) {
        this.id = id;
    }

    public void realmSet$sourceConfirmUnlock(boolean sourceConfirmUnlock) {
        this.sourceConfirmUnlock = sourceConfirmUnlock;
    }

    public void realmSet$targetConfirmUnlock(boolean targetConfirmUnlock) {
        this.targetConfirmUnlock = targetConfirmUnlock;
    }

    public void realmSet$unlocked(boolean unlocked) {
        this.unlocked = unlocked;
    }
}
