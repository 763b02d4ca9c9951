/*
 * Numeric range criterion with current bounds left and right plus default bounds. The active flag
 * alone decides whether the range counts as selected, and it is saved together with both bounds.
 * Display text and request parameters both treat a right bound at or above the default right as
 * open-ended.
 */
package com.eldavik.im.function.search.model.criteria;

import com.eldavik.im.R;
import com.eldavik.im.core.component.RooGooApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 范围查询。
 */
public abstract class RangeCriteria extends SearchCriteria {

    protected int left;
    protected int right;

    protected int defaultLeft;
    protected int defaultRight;

    /**
     * Changed only by setActive, restoreValue or reset. setLeft and setRight leave it alone, so
     * the bounds can move while the criterion still reports no selection.
     */
    protected boolean active = false;
    protected String unit;

    @Override
    public boolean hasSelection() {
        return active;
    }

    @Override
    protected void restoreValue(JSONObject data) {
        try {
            // Keys are read in order, so a missing "right" leaves left already replaced. A missing
            // "active" leaves both bounds restored and active as reset left it.
            left = data.getInt("left");
            right = data.getInt("right");
            active = data.getBoolean("active");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected JSONObject buildJson() {
        JSONObject result = new JSONObject();
        try {
            result.put("left", left);
            result.put("right", right);
            result.put("active", active);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public int getDefaultRight() {
        return defaultRight;
    }

    public int getDefaultLeft() {
        return defaultLeft;
    }

    public int getLeft() {
        return left;
    }

    public String getUnit() {
        return unit;
    }

    /**
     * Always true in this class; a subclass can override it so that a bound at the default right
     * is not shown or sent as open.
     */
    public boolean isRightOpen() {
        return true;
    }

    public int getRight() {
        return right;
    }

    public void setRight(int right) {
        this.right = right;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public abstract String getName();

    @Override
    public List<String> getSelectedValues() {
        List<String> results = new ArrayList<>();
        // A range that covers at least the default span reads as unlimited. Otherwise, with
        // defaults 18 to 60: left 20, right 30 gives "20~30" plus the unit; left 20, right 60
        // gives "20~60" plus the unit and "+"; left 25, right 25 gives "25" without the unit.
        if (this.right >= getDefaultRight() && this.left <= getDefaultLeft()) {
            results.add(RooGooApplication.getInstance().getString(R.string.criteria_unlimited));
        } else {
            StringBuilder builder = new StringBuilder();
            builder.append(this.left);
            if (this.right != this.left) {
                builder.append("~");
                builder.append(this.right);
                builder.append(this.unit);
            }
            if (this.right >= getDefaultRight() && isRightOpen()) {
                builder.append("+");
            }
            results.add(builder.toString());
        }

        return results;
    }

    public void reset() {
        left = defaultLeft;
        right = defaultRight;
        active = false;
    }

    @Override
    public boolean isSingleValue() {
        return this.left == this.right;
    }

    @Override
    public void collectParams(ParamSink sink) {
        if (hasSelection()) {
            sink.put(getName(), String.valueOf(left));
            // Sends two values under the same name, lower bound first. An open right bound at or
            // above the default is sent as 999; e.g. left 20, right 60 with default right 60 sends
            // 20 and 999.
            int toValue = right;
            if (toValue >= getDefaultRight() && isRightOpen()) {
                toValue = 999;
            }
            sink.put(getName(), String.valueOf(toValue));
        }
    }
}
