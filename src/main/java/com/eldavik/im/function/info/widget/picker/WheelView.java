/*
 * Wraps NumberPicker so callers work with a list of labels and a selected index. setItems maps the
 * labels to the picker's values 0 to size minus 1 and shows them as displayed values, and the
 * selected index is simply the picker's value.
 */
package com.eldavik.im.function.info.widget.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.List;

/**
 * The wheel of the bottom pickers: a list of labels of which one is selected. Built on the
 * platform's NumberPicker, which already draws a scrolling wheel with a selection band; the line
 * and colour settings are kept for the callers but the platform look is used.
 */
public class WheelView extends NumberPicker {

    private LineConfig lineConfig;
    private int offset = 1;
    private int normalColor;
    private int focusColor;

    public WheelView(Context context) {
        super(context);
        init();
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Blocking descendant focus keeps the picker's inner text field from taking focus and
        // opening the keyboard.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        // The wheel stops at the first and last items unless setCycleDisable(false) turns wrapping
        // on.
        setWrapSelectorWheel(false);
    }

    public void setItems(List<String> items) {
        // The displayed values must be replaced with a max value that fits both the old and the
        // new array, so the range is reset first.
        setDisplayedValues(null);
        setMinValue(0);
        // Five labels give the range 0 to 4; an empty list gives 0 to 0 with no labels, so the
        // picker shows its plain value 0.
        setMaxValue(Math.max(0, items.size() - 1));
        setDisplayedValues(items.isEmpty() ? null : items.toArray(new String[0]));
        // Every new list starts at the first item.
        setValue(0);
    }

    public void setSelectedIndex(int index) {
        // Out-of-range indexes are ignored, so the selection stays where it was.
        if (index >= getMinValue() && index <= getMaxValue()) {
            setValue(index);
        }
    }

    public int getSelectedIndex() {
        return getValue();
    }

    /** Rows shown above and below the selected one. */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getOffset() {
        return offset;
    }

    /**
     * The flag is inverted: true turns wrapping off.
     */
    public void setCycleDisable(boolean disable) {
        setWrapSelectorWheel(!disable);
    }

    public void setTextColor(int normalColor, int focusColor) {
        this.normalColor = normalColor;
        this.focusColor = focusColor;
    }

    public void setLineConfig(LineConfig config) {
        this.lineConfig = config;
    }

    public LineConfig getLineConfig() {
        return lineConfig;
    }

    /** How the lines around the selected row are drawn. */
    public static class LineConfig {
        private int color;
        private float ratio = 1f;
        private float thickness = 1f;

        public void setColor(int color) {
            this.color = color;
        }

        public int getColor() {
            return color;
        }

        public void setRatio(float ratio) {
            this.ratio = ratio;
        }

        public float getRatio() {
            return ratio;
        }

        public void setThickness(float thickness) {
            this.thickness = thickness;
        }

        /**
         * Same as setThickness.
         */
        public void setThick(float thickness) {
            setThickness(thickness);
        }

        public float getThickness() {
            return thickness;
        }
    }
}
