/*
 * Supplies the text for the sexual-orientation condition. Only the "specific" type has a template
 * with a value slot. Every other type, including unknown ones, asks the same open question. Stored
 * codes 1 to 3 are shown as orientation names.
 */
package com.eldavik.im.function.afterwork.regsiter.attribute;

import android.content.Context;

public class SexOrientationAttribute extends BaseProfileAttribute {

    public SexOrientationAttribute(Context context) {
        super(context);
    }

    @Override
    public String getPromptText(String condition, String type) {
        switch (type) {
            // 任意值
            case "no_care":
                return "你的性取向是？";
            // 必须大于
            case "larger_than":
                return "你的性取向是？";
            // 必须小于
            case "less_than":
                return "你的性取向是？";
            // 取值范围
            case "range":
                return "你的性取向是？";
            // 指定值
            case "specific":
                return "希望你的性取向是{%s}";
            default:
                return "你的性取向是？";
        }
    }

    @Override
    public String getPlaceholder() {
        return "{%s}";
    }

    /**
     * "2" yields the second name. Other integers such as "4" leave the switch and come back
     * unchanged. null makes parseInt throw, and the catch turns it into "".
     */
    @Override
    public String getDisplayValue(String value) {
        try {
            switch (Integer.parseInt(value)) {
                case 1:
                    return "异性恋";
                case 2:
                    return "同性恋";
                case 3:
                    return "双性恋";
            }
        } catch (Exception e) {
            if (value == null) {
                value = "";
            }
        }
        return value;
    }

    @Override
    public String getActionHint() {
        return "点击添加资料";
    }
}
