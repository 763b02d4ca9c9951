/*
 * Builds one ProfileSceneConfiguration per SceneType once, at class load, and serves them from a
 * static map. Each configuration is filled from resources looked up by names composed from the
 * scene key and each HighlightField key. A name with no matching resource yields id 0.
 */
package com.eldavik.im.function.profile;

import android.content.Context;

import com.eldavik.im.AppContext;
import com.eldavik.im.function.profile.highlight.HighlightField;

import java.util.HashMap;
import java.util.Map;

/**
 * Profile不同场景配置集合
 */
public class SceneConfigs {

    private static final Map<SceneType, ProfileSceneConfiguration> configs = new HashMap<>();

    static {
        for (SceneType sceneType : SceneType.values()) {
            String sceneTypeKey = sceneType.getKey();
            // E.g. for LOVE the names are bg_scene_love and scene_love_primary_color; both colors
            // receive color resource ids, not color values.
            ProfileSceneConfiguration.Builder builder = new ProfileSceneConfiguration.Builder(sceneType)
                    .setBackgroundResId(getDrawableResId("bg_scene_" + sceneTypeKey))
                    .setPrimaryColor(getColorResId("scene_" + sceneTypeKey + "_primary_color"))
                    .setHighlightDividerColor(getColorResId("scene_" + sceneTypeKey + "_highlight_divider_color"))
                    .setHighlightEditorResId(getDrawableResId("ic_scene_" + sceneTypeKey + "_highlight_editor"))
                    .setHighlightItemEditorResId(getDrawableResId("ic_scene_" + sceneTypeKey + "_highlight_item_editor"));
            for (HighlightField field : HighlightField.values()) {
                String fieldKey = field.getKey();
                // Dialog icon names always use common, so every scene gets the same dialog icons.
                builder.putHighlightItemIconResId(field.getKey(), getDrawableResId("ic_scene_" + sceneTypeKey + "_highlight_item_" + fieldKey))
                        .putHighlightItemDlgIconResId(field.getKey(), getDrawableResId("ic_scene_common_dlg_highlight_item_" + fieldKey));
            }

            ProfileSceneConfiguration configuration = builder.build();
            switch (sceneType) {
                case COMMON:
                    break;
                case LIFESTYLE:
                    break;
                case LOVE:
                    break;
            }
            configs.put(sceneType, configuration);
        }
    }

    /**
     * Every SceneType has an entry; a null argument returns null.
     */
    public static ProfileSceneConfiguration getConfig(SceneType sceneType) {
        return configs.get(sceneType);
    }

    /**
     * getIdentifier returns 0 when no resource of that name exists; any exception, e.g. from a
     * missing context, also results in 0.
     */
    public static int getDrawableResId(String iconName) {
        int resId = 0;
        try {
            Context context = AppContext.getContext();
            resId = context.getResources().getIdentifier(iconName, "drawable", context.getPackageName());
        } catch (Exception ignored) {
        }
        return resId;
    }

    /**
     * Same lookup as getDrawableResId, but among color resources.
     */
    public static int getColorResId(String iconName) {
        int resId = 0;
        try {
            Context context = AppContext.getContext();
            resId = context.getResources().getIdentifier(iconName, "color", context.getPackageName());
        } catch (Exception ignored) {
        }
        return resId;
    }
}
