/*
 * Lists the profile scenes, each with a lowercase key used to build resource names and a display
 * name, and maps keys back to values.
 */
package com.eldavik.im.function.profile;

import java.util.HashMap;
import java.util.Map;

public enum SceneType {
    /**
     * 通用
     */
    COMMON("common"),
    /**
     * 恋爱
     */
    LOVE("love"),
    /**
     * 生活方式
     */
    LIFESTYLE("lifestyle"),;

    private final String key;

    private static final Map<SceneType, String> displayNames = new HashMap<>();

    static {
        displayNames.put(SceneType.LOVE, "恋爱");
        displayNames.put(SceneType.COMMON, "通用");
        displayNames.put(SceneType.LIFESTYLE, "Lifestyle");
    }

    SceneType(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    /**
     * 根据枚举key查找场景类型
     *
     * @param key 枚举key
     * @return 场景类型
     */
    public static SceneType fromKey(String key) {
        // An unknown or null key falls back to COMMON, e.g. fromKey("work") returns COMMON.
        for (SceneType sceneType : SceneType.values()) {
            if (sceneType.getKey().equals(key)) {
                return sceneType;
            }
        }
        return COMMON;
    }

    /**
     * Reads from the static map, which has an entry for every constant.
     */
    public String getDisplayName () {
        return displayNames.get(this);
    }
}
