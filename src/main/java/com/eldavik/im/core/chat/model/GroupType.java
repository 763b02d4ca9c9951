/*
 * Maps each group kind to a wire key string, the body class for its content and the info-model
 * class for its details. fromKey turns a key back into a constant and falls back to NORMAL for an
 * unknown or null key, so it never returns null.
 */
package com.eldavik.im.core.chat.model;

import com.eldavik.im.core.api.model.AfterworkGroupInfoModel;
import com.eldavik.im.core.api.model.CPGroupInfoModel;
import com.eldavik.im.core.api.model.GroupInfoModel;

public enum GroupType {
    NORMAL("normal", NormalGroupBody.class, GroupInfoModel.class),
    AC_AFTERWORK("ac_afterwork", AfterworkGroupBody.class, AfterworkGroupInfoModel.class),
    CP("cp", CPGroupBody.class, CPGroupInfoModel.class);

    private final String key;
    private final Class<? extends GroupBody> bodyClass;
    private final Class<? extends GroupInfoModel> infoModelClass;

    private GroupType(String key, Class<? extends GroupBody> bodyClass, Class<? extends GroupInfoModel> infoModelClass) {
        this.key = key;
        this.bodyClass = bodyClass;
        this.infoModelClass = infoModelClass;
    }

    public String getKey() {
        return key;
    }

    public Class<? extends GroupBody> getBodyClass() {
        return bodyClass;
    }

    public Class<? extends GroupInfoModel> getInfoModelClass() {
        return infoModelClass;
    }

    /**
     * Exact, case-sensitive match over all constants, so "CP" or " cp" fall through to NORMAL and
     * not CP; a null key never equals a stored key and also yields NORMAL.
     */
    public static GroupType fromKey(String key) {
        for (GroupType type : values()) {
            if (type.getKey().equals(key)) {
                return type;
            }
        }
        return NORMAL;
    }

    public boolean isAfterwork() {
        return this == AC_AFTERWORK;
    }
}
