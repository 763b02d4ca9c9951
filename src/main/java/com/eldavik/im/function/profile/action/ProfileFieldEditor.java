/*
 * Holds the UserModifyInfo passed to the constructor in a final field, so it cannot be replaced
 * later; getUserInfo and getInfo return the same object.
 */
package com.eldavik.im.function.profile.action;

import com.eldavik.im.core.component.security.user.model.UserModifyInfo;

/**
 * An editor for one field of the user's profile. Every field editor writes into the same
 * UserModifyInfo it was given (which may be null), and the screen saves that object afterwards.
 */
public abstract class ProfileFieldEditor extends BaseEditor {

    private final UserModifyInfo info;

    public ProfileFieldEditor(UserModifyInfo info) {
        this.info = info;
    }

    public UserModifyInfo getUserInfo() {
        return info;
    }

    public UserModifyInfo getInfo() {
        return info;
    }
}
