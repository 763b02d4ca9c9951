/*
 * Holds the per-scene look of the profile screen: a background, a primary color, a divider color,
 * two editor icons and two maps from highlight field key to icon resource. Values are set through
 * the nested Builder and read through getters; the class has no setters. Both maps are taken from
 * the Builder by reference, so put calls on the same Builder after build() also appear in
 * configurations it already built. Missing icon entries read as 0.
 */
package com.eldavik.im.function.profile;

import java.util.HashMap;
import java.util.Map;

/**
 * Profile不同场景配置
 */
public class ProfileSceneConfiguration {

    /**
     * Scene this configuration was built for; the only value the Builder requires.
     */
    private final SceneType sceneType;
    // 背景资源id
    private final int backgroundResId;
    // 主色
    private final int primaryColor;
    // 高亮栏上编辑图标
    private final int highlightEditorResId;
    /**
     * Resource id; stays 0 unless the Builder's setter is called.
     */
    private final int highlightItemEditorResId;
    private final int highlightDividerColor;
    /**
     * Keyed by highlight field key, with drawable resource ids as values.
     */
    private final Map<String, Integer> highlightItemIconResIds;
    /**
     * Uses the same key scheme as highlightItemIconResIds.
     */
    private final Map<String, Integer> highlightItemDlgIconResIds;

    private ProfileSceneConfiguration(Builder builder) {
        this.sceneType = builder.sceneType;
        this.backgroundResId = builder.backgroundResId;
        this.primaryColor = builder.primaryColor;
        this.highlightEditorResId = builder.highlightEditorResId;
        this.highlightItemEditorResId = builder.highlightItemEditorResId;
        this.highlightDividerColor = builder.highlightDividerColor;
        this.highlightItemIconResIds = builder.highlightItemIconResIds;
        this.highlightItemDlgIconResIds = builder.highlightItemDlgIconResIds;
    }

    public SceneType getSceneType() {
        return sceneType;
    }

    public int getBackgroundResId() {
        return backgroundResId;
    }

    public int getHighlightDividerColor() {
        return highlightDividerColor;
    }

    public int getPrimaryColor() {
        return primaryColor;
    }

    public int getHighlightEditorResId() {
        return highlightEditorResId;
    }

    public int getHighlightItemEditorResId() {
        return highlightItemEditorResId;
    }

    /**
     * Returns 0 when the map is null, the field has no entry or the entry is null, e.g. a field
     * never put gives 0, so callers must treat 0 as no icon.
     */
    public int getHighlightItemIconResId(String field) {
        return highlightItemIconResIds != null && highlightItemIconResIds.containsKey(field) &&
                highlightItemIconResIds.get(field) != null ? highlightItemIconResIds.get(field) : 0;
    }

    /**
     * Same fallback to 0 as getHighlightItemIconResId.
     */
    public int getHighlightItemDlgIconResId(String field) {
        return highlightItemDlgIconResIds != null && highlightItemDlgIconResIds.containsKey(field) &&
                highlightItemDlgIconResIds.get(field) != null ? highlightItemDlgIconResIds.get(field) : 0;
    }

    /**
     * Multi-line debug text; map entries appear in HashMap iteration order, which is unspecified.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("ProfileScenePresenterConfiguration(");
        builder.append("\n\tsceneType=").append(sceneType);
        builder.append("\n\tbackgroundResId=").append(backgroundResId);
        builder.append("\n\tprimaryColor=").append(primaryColor);
        builder.append("\n\thighlightDividerColor=").append(highlightDividerColor);
        builder.append("\n\thighlightEditorDrawableResId=").append(highlightEditorResId);
        builder.append("\n\thighlightItemEditorDrawableResId=").append(highlightItemEditorResId);
        if (highlightItemIconResIds != null) {
            builder.append("\n\thighlightItemIconResIds=");
            for (String key : highlightItemIconResIds.keySet()) {
                builder.append("\n\t\t").append(key).append("=").append(highlightItemIconResIds.get(key));
            }
        }
        if (highlightItemDlgIconResIds != null) {
            builder.append("\n\thighlightItemDlgIconResIds=");
            for (String key : highlightItemDlgIconResIds.keySet()) {
                builder.append("\n\t\t").append(key).append("=").append(highlightItemDlgIconResIds.get(key));
            }
        }

        builder.append("\n)");

        return builder.toString();
    }

    /**
     * Every int value defaults to 0 when its setter is not called. The constructor creates empty
     * maps, so a built configuration never holds null maps.
     */
    public static class Builder {
        private final SceneType sceneType;
        private int backgroundResId;
        private int primaryColor;
        private int highlightEditorResId;
        private int highlightItemEditorResId;
        private int highlightDividerColor;
        private Map<String, Integer> highlightItemIconResIds;
        private Map<String, Integer> highlightItemDlgIconResIds;

        public Builder(SceneType sceneType) {
            this.sceneType = sceneType;
            this.highlightItemIconResIds = new HashMap<>();
            this.highlightItemDlgIconResIds = new HashMap<>();
        }

        public Builder setBackgroundResId(int backgroundResId) {
            this.backgroundResId = backgroundResId;
            return this;
        }

        public Builder setPrimaryColor(int primaryColor) {
            this.primaryColor = primaryColor;
            return this;
        }

        public Builder setHighlightEditorResId(int highlightEditorResId) {
            this.highlightEditorResId = highlightEditorResId;
            return this;
        }

        public Builder setHighlightDividerColor(int highlightDividerColor) {
            this.highlightDividerColor = highlightDividerColor;
            return this;
        }

        public Builder setHighlightItemEditorResId(int highlightItemEditorResId) {
            this.highlightItemEditorResId = highlightItemEditorResId;
            return this;
        }

        /**
         * Putting the same field again replaces the earlier id.
         */
        public Builder putHighlightItemIconResId(String field, int iconResId) {
            highlightItemIconResIds.put(field, iconResId);
            return this;
        }

        public Builder putHighlightItemDlgIconResId(String field, int iconResId) {
            highlightItemDlgIconResIds.put(field, iconResId);
            return this;
        }

        /**
         * Each call returns a new instance, but all instances from one Builder share its two maps.
         */
        public ProfileSceneConfiguration build() {
            return new ProfileSceneConfiguration(this);
        }
    }
}
