/*
 * API response describing an avatar's unlock state: a face status, the last combo message id, an
 * unlock degree and four flags. Its plain getters and setters check nothing.
 */
package com.eldavik.im.core.api.model;

public class AvatarUnLockModel extends ApiResponse {
    /**
     * Until set, fields hold Java defaults: null status, id 0, degree 0.0 and false for every
     * flag.
     */
    private String face_status;
    private int last_combo_message_id;
    /**
     * Stored as given; no range is checked.
     */
    private float unlock_degree;

    private boolean unlocked;
    private boolean source_confirm_unlock;
    private boolean target_confirm_unlock;
    private boolean avatar_on;

    public String getFace_status() {
        return face_status;
    }

    public void setFace_status(String face_status) {
        this.face_status = face_status;
    }

    public int getLast_combo_message_id() {
        return last_combo_message_id;
    }

    public void setLast_combo_message_id(int last_combo_message_id) {
        this.last_combo_message_id = last_combo_message_id;
    }

    public float getUnlock_degree() {
        return unlock_degree;
    }

    public void setUnlock_degree(float unlock_degree) {
        this.unlock_degree = unlock_degree;
    }

    public boolean isUnlocked() {
        return unlocked;
    }

    public void setUnlocked(boolean unlocked) {
        this.unlocked = unlocked;
    }

    public boolean isSource_confirm_unlock() {
        return source_confirm_unlock;
    }

    public void setSource_confirm_unlock(boolean source_confirm_unlock) {
        this.source_confirm_unlock = source_confirm_unlock;
    }

    public boolean isTarget_confirm_unlock() {
        return target_confirm_unlock;
    }

    public void setTarget_confirm_unlock(boolean target_confirm_unlock) {
        this.target_confirm_unlock = target_confirm_unlock;
    }

    /**
     * This is the only boolean here read through a get prefix instead of is, so callers must use
     * getAvatar_on.
     */
    public boolean getAvatar_on() {
        return avatar_on;
    }

    public void setAvatar_on(boolean avatar_on) {
        this.avatar_on = avatar_on;
    }
}
