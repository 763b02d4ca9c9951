/*
 * Maps each push message kind to its key string, a category and the body class for its payload.
 * The nested PushCategory lists the types that belong to it by scanning PushType.values() once and
 * caching the array. fromKey turns a key back into a constant and gives NONE for any unknown or
 * null key.
 */
package com.eldavik.im.core.chat.model;

import java.util.ArrayList;
import java.util.List;

public enum PushType {
    NONE("none", PushCategory.NONE, UnknownPushMessageBody.class),
    FOLLOW("follow", PushCategory.NONE, FollowPushMessageBody.class),
    AFTERWORK("afterwork_notice", PushCategory.ACTIVITY, AfterworkPushBody.class);

    private final String key;
    private final PushCategory category;
    private final Class<? extends PushMessageBody> bodyClass;

    PushType(String key, PushCategory category, Class<? extends PushMessageBody> bodyClass) {
        this.key = key;
        this.category = category;
        this.bodyClass = bodyClass;
    }

    public PushCategory getCategory() {
        return category;
    }

    public enum PushCategory {
        NONE, ACTIVITY;

        /**
         * Filled lazily by getTypes; null until the first call for this category.
         */
        private PushType[] types;

        /**
         * Built on the first call and cached per category. With the current constants NONE returns
         * [NONE, FOLLOW] and ACTIVITY returns [AFTERWORK]. The cached array itself is handed out,
         * so a caller that writes into it changes what later calls return.
         */
        public PushType[] getTypes() {
            if (types == null) {
                List<PushType> subTypes = new ArrayList<>();
                for (PushType type : PushType.values()) {
                    if (type.getCategory() == this) {
                        subTypes.add(type);
                    }
                }
                types = new PushType[subTypes.size()];
                subTypes.toArray(types);
            }
            return types;
        }
    }

    public Class<? extends PushMessageBody> getBodyClass() {
        return bodyClass;
    }

    public String getKey() {
        return key;
    }

    /**
     * Exact match only, so an unrecognised push key maps to NONE and its body class
     * UnknownPushMessageBody.
     */
    public static PushType fromKey(String key) {
        for (PushType type : values()) {
            if (type.getKey().equals(key)) {
                return type;
            }
        }
        return NONE;
    }
}
