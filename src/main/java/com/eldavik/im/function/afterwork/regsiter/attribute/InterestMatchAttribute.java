/*
 * Supplies the text for interest-match conditions. Condition keys map to readable labels, and each
 * comparison type gets a prompt template whose {%s} slots are filled elsewhere. Stored match
 * values are shown as whole percentages. This is the only attribute shown here that requires a
 * match.
 */
package com.eldavik.im.function.afterwork.regsiter.attribute;

import android.content.Context;

public class InterestMatchAttribute extends BaseProfileAttribute {

    public InterestMatchAttribute(Context context) {
        super(context);
    }

    /**
     * Known keys map to fixed labels and "views" maps to an empty label. Any other key, null
     * included, is returned unchanged.
     */
    private String getInterestLabel(String conditionType) {
        if (conditionType != null) {
            switch (conditionType) {
                case "views":
                    return "";
                case "movie":
                    return "观影";
                case "eating":
                    return "美食";
                case "board_game":
                    return "桌游";
                case "sport":
                    return "运动";
            }
        }
        return conditionType;
    }

    @Override
    public String getPromptText(String condition, String type) {
        String label = getInterestLabel(condition);
        // The label is spliced into the template, so it shows up in every branch, including the
        // default one.
        switch (type) {
            // 任意值
            case "no_care":
                return "希望你完成" + label + "测试包";
            // 必须大于
            case "larger_than":
                return "希望我们的" + label + "匹配度大于{%s}";
            // 必须小于
            case "less_than":
                return "希望我们的" + label + "匹配度小于{%s}";
            // 取值范围
            case "range":
                return "希望我们的" + label + "匹配度在{%s}-{%s}之间";
            // 指定值
            case "specific":
                return "希望我们的" + label + "匹配度等于{%s}";
            default:
                return "希望你完成" + label + "测试包";
        }
    }

    @Override
    public String getPlaceholder() {
        return "我和发起者的匹配度是{%s}";
    }

    @Override
    public boolean isMatchRequired() {
        return true;
    }

    /**
     * The number is truncated, not rounded: "85.7" becomes 85 and then "85%". Text that cannot be
     * parsed is returned as it is, and null becomes "".
     */
    @Override
    public String getDisplayValue(String value) {
        try {
            return ((int) Float.parseFloat(value)) + "%";
        } catch (Exception e) {
            if (value == null) {
                value = "";
            }
        }
        return value;
    }

    @Override
    public String getActionHint() {
        return "尚未完成问卷，点击进行答题";
    }
}
