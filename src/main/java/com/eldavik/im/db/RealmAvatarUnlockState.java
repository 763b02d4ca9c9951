package com.eldavik.im.db;

import io.realm.RealmAvatarUnlockStateRealmProxyInterface;
import io.realm.RealmObject;

/**
 * Local copy of an avatar unlock state, holding the same flags as AvatarUnLockModel. Public
 * accessors go through the realmGet$/realmSet$ methods so that a Realm proxy can override them.
 */
public class RealmAvatarUnlockState extends RealmObject implements RealmAvatarUnlockStateRealmProxyInterface {
    private String id;
    /**
     * This holds the value that AvatarUnLockModel calls unlock_degree.
     */
    private float degree;
    private boolean unlocked;
    private boolean sourceConfirmUnlock;
    private boolean targetConfirmUnlock;
    private boolean avatarOn;

    /**
     * Read through realmGet$ so that a managed proxy returns the stored value, not this field.
     */
    public String getId() {
        return realmGet$id();
    }

    /**
     * Goes through realmSet$ so that a managed proxy can store the write.
     */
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
     * These accessors implement the proxy interface. Only an unmanaged instance reads its own
     * fields here.
     */
    @Override
    public boolean realmGet$avatarOn() {
        return avatarOn;
    }

    @Override
    public float realmGet$degree() {
        return degree;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public boolean realmGet$sourceConfirmUnlock() {
        return sourceConfirmUnlock;
    }

    @Override
    public boolean realmGet$targetConfirmUnlock() {
        return targetConfirmUnlock;
    }

    @Override
    public boolean realmGet$unlocked() {
        return unlocked;
    }

    @Override
    public void realmSet$avatarOn(boolean avatarOn) {
        this.avatarOn = avatarOn;
    }

    @Override
    public void realmSet$degree(float degree) {
        this.degree = degree;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$sourceConfirmUnlock(boolean sourceConfirmUnlock) {
        this.sourceConfirmUnlock = sourceConfirmUnlock;
    }

    @Override
    public void realmSet$targetConfirmUnlock(boolean targetConfirmUnlock) {
        this.targetConfirmUnlock = targetConfirmUnlock;
    }

    @Override
    public void realmSet$unlocked(boolean unlocked) {
        this.unlocked = unlocked;
    }
}
