/*
 * Builds the coloured requirement line and current-value line for the sign-up page. Both public
 * methods pick an attribute object for the key and take a template from it. They hand the template
 * to fill, which replaces each slot in turn with the attribute's display text for the next value.
 */
package com.eldavik.im.function.afterwork.regsiter.attribute;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.util.List;

/**
 * 把报名要求和我的取值排成文字：按资料项选出对应的 BaseProfileAttribute，把文案中的 {%s} 依次换成取值并标上颜色。
 */
public class MatchTextFormatter {
    private static final String SLOT = "{%s}";
    private static final int VALUE_COLOR = Color.parseColor("#FFA600");

    private final Context context;

    public MatchTextFormatter(Context context) {
        this.context = context;
    }

    /**
     * Builds a new attribute on every call. Any key not listed, null included, falls through to
     * InterestMatchAttribute, because equals is called on the literal.
     */
    private BaseProfileAttribute attributeOf(String key) {
        if ("weight".equals(key)) {
            return new WeightAttribute(context);
        } else if ("smoking".equals(key)) {
            return new SmokingAttribute(context);
        } else if ("sex_orientation".equals(key)) {
            return new SexOrientationAttribute(context);
        } else if ("user_occupation".equals(key)) {
            return new UserOccupationAttribute(context);
        }
        // views / movie / eating / board_game / sport：与发起者的匹配度
        return new InterestMatchAttribute(context);
    }

    public Spannable formatRequirement(String key, String type, List<String> range) {
        BaseProfileAttribute attribute = attributeOf(key);
        // A null type becomes an empty string before it reaches getPromptText; range may be null.
        return fill(attribute.getPromptText(key, type == null ? "" : type), attribute, range);
    }

    public Spannable formatCurrentValue(String key, String value) {
        BaseProfileAttribute attribute = attributeOf(key);
        // An empty or null value shows the action hint as plain text, with nothing coloured.
        if (TextUtils.isEmpty(value)) {
            return new SpannableStringBuilder(attribute.getActionHint());
        }
        return fill(attribute.getPlaceholder(), attribute, java.util.Collections.singletonList(value));
    }

    /**
     * Example: the template 'from {%s} to {%s}' with the values ['50'] gives 'from ', then the
     * display text for '50' in colour, then ' to ', then an empty coloured slot. A slot past the
     * end of the list gets an empty string, and so does every slot when values is null. Values
     * left over after the last slot are ignored.
     */
    private Spannable fill(String template, BaseProfileAttribute attribute, List<String> values) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        int from = 0;
        int index = 0;
        int at = template.indexOf(SLOT);
        while (at >= 0) {
            builder.append(template, from, at);
            String value = values != null && index < values.size() ? attribute.getDisplayValue(values.get(index)) : "";
            int start = builder.length();
            builder.append(value);
            // Each inserted value gets its own span, and the span is exclusive at both ends, so
            // text appended after it stays uncoloured.
            builder.setSpan(new ForegroundColorSpan(VALUE_COLOR), start, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            index++;
            from = at + SLOT.length();
            at = template.indexOf(SLOT, from);
        }
        // Appends what follows the last slot, or the whole template when it has no slot.
        builder.append(template.substring(from));
        return builder;
    }
}
