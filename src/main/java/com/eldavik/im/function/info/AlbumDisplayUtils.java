/*
 * Maps each album TagType to fixed Chinese display texts (a title, a short hint and a longer
 * description) and binds a Tag's image into an AsyncImageViewV2. It also keeps a per-user image
 * count for each album type in preferences. The text getters return an empty string for null or
 * for any type other than the three album types. saveAlbumCount and saveCount write the count
 * under the type's value in the current user's preferences, and getSavedCount reads it back with a
 * default of 0.
 */
package com.eldavik.im.function.info;

import android.text.TextUtils;

import com.eldavik.im.base.widget.AsyncImageViewV2;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.tagging.Tag;
import com.eldavik.im.core.tagging.TagGroup;
import com.eldavik.im.core.tagging.TagType;
import com.eldavik.im.core.support.PreferenceHelper;
import com.eldavik.im.core.util.ImageUtils;

public class AlbumDisplayUtils {

    public static String getTitle(TagType type) {
        if (type != null) {
            switch (type) {
                case MY_FAVOURITE:
                    return "我的心爱之物";
                case MY_ENVIRONMENT:
                    return "我生活的小世界";
                case MY_PERSONAL:
                    return "镜头下的我";
            }
        }
        return "";
    }

    public static String getHint(TagType type) {
        if (type != null) {
            switch (type) {
                case MY_FAVOURITE:
                    return "分享一下你心爱的东西吧";
                case MY_ENVIRONMENT:
                    return "展示一下你的生活环境吧";
                case MY_PERSONAL:
                    return "分享一下你的个人照片吧";
            }
        }
        return "";
    }

    public static String getDescription(TagType type) {
        if (type != null) {
            switch (type) {
                case MY_FAVOURITE:
                    return "分享一下你心爱的东西吧，可以是你的宠物、你的收藏或者其他你喜欢的东西哦。";
                case MY_ENVIRONMENT:
                    return "展示一下你生活的周边环境吧，可以是你的工作台，也可以是你喜欢的小公园，让大家更了解你吧。";
                case MY_PERSONAL:
                    return "分享你的照片在这里吧，无论是自拍还是他拍、素颜还是美颜，美好如你就让大家的目光停留下来。";
            }
        }
        return "";
    }

    /**
     * Uses the first non-empty source in a fixed order: name as a local path, category as a URL,
     * imageUrl as a local path, then label as a resized URL. A null tag clears the view with an
     * empty URL, and a tag with all four fields empty loads nothing.
     */
    public static void bindImage(AsyncImageViewV2 viewV2, Tag tag) {
        if (viewV2  != null) {
            if (tag == null) {
                viewV2.loadUrl("");
            } else if (!TextUtils.isEmpty(tag.getName())) {
                viewV2.loadLocalPath(tag.getName());
            } else if (!TextUtils.isEmpty(tag.getCategory())) {
                viewV2.loadUrl(tag.getCategory());
            } else if (!TextUtils.isEmpty(tag.getImageUrl())) {
                viewV2.loadLocalPath(tag.getImageUrl());
            } else if (!TextUtils.isEmpty(tag.getLabel())) {
                viewV2.loadUrl(ImageUtils.buildResizedImageUrl(tag.getLabel()));
            }
        }
    }


    /**
     * type must be non-null here, unlike in saveCount, which ignores a null type.
     */
    public static int getSavedCount(TagType type) {
        return PreferenceHelper.get(UserManager.getInstance().getUserId()).getInt(type.getValue(), 0);
    }

    /**
     * Skips groups whose tag list is null, so the placeholder albums that AlbumViewHolder creates
     * with null tags never overwrite a stored count.
     */
    public static void saveAlbumCount(TagGroup group) {
        if (group != null && group.getTags() != null) {
            saveCount(group.getType(), group.getTagCount());
        }
    }

    public static void saveCount(TagType type, int count) {
        if (type != null) {
            PreferenceHelper.get(UserManager.getInstance().getUserId())
                    .putInt(type.getValue(), count);
        }
    }
}
