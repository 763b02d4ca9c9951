/*
 * Supplies the text for the smoking condition. Only the "specific" type carries a value slot, and
 * the other types ask the same open question. Stored values are ids that are resolved to display
 * text through the "smoke_status" tag list held by ResourceManager.
 */
package com.eldavik.im.function.afterwork.regsiter.attribute;

import android.content.Context;

import com.eldavik.im.core.network.config.model.CommonTagModel;
import com.eldavik.im.core.network.resource.ResourceManager;

import java.util.List;

public class SmokingAttribute extends BaseProfileAttribute {

    public SmokingAttribute(Context context) {
        super(context);
    }

    @Override
    public String getPromptText(String condition, String type) {
        switch (type) {
            // 任意值
            case "no_care":
                return "你是否吸烟？";
            // 必须大于
            case "larger_than":
                return "你是否吸烟？";
            // 必须小于
            case "less_than":
                return "你是否吸烟？";
            // 取值范围
            case "range":
                return "你是否吸烟？";
            // 指定值
            case "specific":
                return "希望你{%s}";
            default:
                return "你是否吸烟？";
        }
    }

    @Override
    public String getPlaceholder() {
        return "{%s}";
    }

    @Override
    public String getDisplayValue(String value) {
        // The tag list is fetched before parsing, so it is looked up even when the value turns out
        // not to be a number.
        List<CommonTagModel> tags = ResourceManager.getInstance(context).getTags("smoke_status");
        try {
            int requested = Integer.parseInt(value);
            // The value is compared with each tag's id, not its position. For example, "3" shows
            // the tag whose id is 3, and an id with no match falls through to the raw value.
            for (CommonTagModel m : tags) {
                if (m.id == requested) {
                    return m.value;
                }
            }
        } catch (Exception e) {
            // unparsable values are shown as they are
        }
        // Reached on a failed parse or an unmatched id, so both cases show the stored text, with
        // null shown as "".
        if (value == null) {
            value = "";
        }
        return value;
    }

    @Override
    public String getActionHint() {
        return "点击添加资料";
    }
}
