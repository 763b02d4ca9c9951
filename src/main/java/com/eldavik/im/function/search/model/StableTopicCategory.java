/*
 * Builds the two locally defined topic categories, each with a fixed id, name and icon.
 */
package com.eldavik.im.function.search.model;

import com.eldavik.im.R;
import com.eldavik.im.core.api.model.TopicCategoryResponse;

/**
 * 话题的固定分类，本地生成的
 *
 */
public class StableTopicCategory extends TopicCategoryResponse.TopicCategoryModel {

    /** 分类对应的图标id */
    public int iconId;

    /**
     * Each call returns a new object; id 0 is used for the "all" category.
     */
    public static StableTopicCategory getAll() {
        StableTopicCategory category = new StableTopicCategory();
        category.id = 0;
        category.name = "全部";
        category.iconId = R.drawable.icon_topic_category_all;
        return category;
    }

    /**
     * Id -1 marks the "others" category, keeping it distinct from the "all" category's 0.
     */
    public static StableTopicCategory getOthers() {
        StableTopicCategory category = new StableTopicCategory();
        category.id = -1;
        category.name = "其他";
        category.iconId = R.drawable.icon_topic_category_others;
        return category;
    }
}
