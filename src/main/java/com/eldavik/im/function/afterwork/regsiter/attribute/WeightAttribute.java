/*
 * Supplies the text for the weight condition. The comparison types fill {%s} slots with bounds,
 * and unknown types ask the open question. Stored values are shown with a kg suffix.
 */
package com.eldavik.im.function.afterwork.regsiter.attribute;

import android.content.Context;

public class WeightAttribute extends BaseProfileAttribute {

    public WeightAttribute(Context context) {
        super(context);
    }

    @Override
    public String getPromptText(String condition, String type) {
        switch (type) {
            // 任意值
            case "no_care":
                return "你的体重是？";
            // 必须大于
            case "larger_than":
                return "希望你的体重大于{%s}";
            // 必须小于
            case "less_than":
                return "希望你的体重小于{%s}";
            // 取值范围
            case "range":
                return "希望你的体重在{%s}-{%s}之间";
            // 指定值
            case "specific":
                return "希望你的体重是{%s}";
            default:
                return "你的体重是？";
        }
    }

    @Override
    public String getPlaceholder() {
        return "{%s}";
    }

    @Override
    public String getDisplayValue(String value) {
        // "60" is shown as "60kg" and null as "". The text is not parsed, so any value gets the
        // suffix.
        return value != null ? value + "kg" : "";
    }

    @Override
    public String getActionHint() {
        return "点击添加资料";
    }
}
