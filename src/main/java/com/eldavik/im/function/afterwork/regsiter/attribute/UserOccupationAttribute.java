/*
 * Supplies the text for the occupation condition. Every comparison type, known or not, gets the
 * same open question. Stored values are list positions that are resolved against the occupation
 * tags from ConfigManager.
 */
package com.eldavik.im.function.afterwork.regsiter.attribute;

import android.content.Context;

import com.eldavik.im.core.network.config.ConfigManager;
import com.eldavik.im.core.network.config.TagType;
import com.eldavik.im.core.network.config.model.CommonTagModel;

import java.util.ArrayList;
import java.util.List;

public class UserOccupationAttribute extends BaseProfileAttribute {

    public UserOccupationAttribute(Context context) {
        super(context);
    }

    @Override
    public String getPromptText(String condition, String type) {
        switch (type) {
            // 任意值
            case "no_care":
                return "你的行业是？";
            // 必须大于
            case "larger_than":
                return "你的行业是？";
            // 必须小于
            case "less_than":
                return "你的行业是？";
            // 取值范围
            case "range":
                return "你的行业是？";
            // 指定值
            case "specific":
                return "你的行业是？";
            default:
                return "你的行业是？";
        }
    }

    @Override
    public String getPlaceholder() {
        return "{%s}";
    }

    @Override
    public String getDisplayValue(String value) {
        try {
            // The value is an index into the map's values(), taken in their iteration order and
            // copied into a list. For example, "0" shows the first tag's value.
            int index = Integer.parseInt(value);
            List<CommonTagModel> occupationList = new ArrayList<>(ConfigManager.getInstance().getTags(TagType.TAG_TYPE_USER_OCCUPATIONS).values());
            // An out-of-range or non-numeric index throws, and the catch falls back to the raw
            // value, with null shown as "".
            return occupationList.get(index).value;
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
