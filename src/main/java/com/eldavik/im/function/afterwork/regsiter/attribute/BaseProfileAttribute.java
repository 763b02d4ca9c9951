/*
 * Abstract base for the texts of one profile requirement. Each subclass covers one profile key,
 * and MatchTextFormatter chooses which one to use. The stored Context is there for the subclasses.
 */
package com.eldavik.im.function.afterwork.regsiter.attribute;

import android.content.Context;

/**
 * 报名页中一项资料要求的文案：要求的提示（其中 {%s} 是要求的取值），我的取值的占位文案，取值的显示，以及未填写时的提示。
 */
public abstract class BaseProfileAttribute {
    protected final Context context;

    public BaseProfileAttribute(Context context) {
        this.context = context;
    }

    /**
     * @param condition 要求的资料项
     * @param type no_care / larger_than / less_than / range / specific
     */
    public abstract String getPromptText(String condition, String type);

    public abstract String getPlaceholder();

    /**
     * MatchTextFormatter calls this once per filled slot, on the raw value, to get the text that
     * is shown.
     */
    public abstract String getDisplayValue(String value);

    public abstract String getActionHint();

    /**
     * 匹配度类的要求只能通过答题满足，不能直接编辑资料。
     */
    public boolean isMatchRequired() {
        // Returns false unless a subclass overrides it.
        return false;
    }
}
