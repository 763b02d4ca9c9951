/*
 * One question with gender-dependent text, its answer options, a type, an extension flag and a
 * layout hint.
 */
package com.eldavik.im.core.network.examination.model;

import com.eldavik.im.core.network.common.NoProguardObject;

import java.util.List;

public class QuestionModel implements NoProguardObject {

    /**
     * Codes for display; they differ from DisplayDirection, where 0 means horizontal rather than
     * unspecified and vertical is 1, not 2.
     */
    public static final int DISPLAY_NOT_DEFINE = 0;
    public static final int DISPLAY_HORIZONTAL = 1;
    public static final int DISPLAY_VERTICAL = 2;

    public long id;
    public GenderTextModel text;
    public List<OptionModel> options;
    public int type;
    // 是否扩展题
    public boolean is_extent;

    /**
     * 布局 ui布局水平，还是垂直
     * 0：不指定
     * 1：水平
     * 2：垂直
     */
    public int display;
}
