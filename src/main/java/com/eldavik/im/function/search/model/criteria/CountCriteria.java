/*
 * Holds one integer count plus an active flag. Only an active criterion sends its count, as a
 * decimal string under getKey. Reset returns it to the subclass's default count and to inactive,
 * and the JSON form stores both fields as "value" and "active".
 */
package com.eldavik.im.function.search.model.criteria;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class CountCriteria extends SearchCriteria {

    protected int count = 0;
    protected boolean active = false;

    public CountCriteria() {
        super();
        // getDefaultCount is called from this constructor, so a subclass override runs before the
        // subclass's own field initializers and must not rely on them.
        count = getDefaultCount();
    }

    public abstract int getDefaultCount();

    public abstract String getSuffix();

    public abstract String getKey();

    @Override
    public boolean hasSelection() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    protected JSONObject buildJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("value", count);
            jsonObject.put("active", active);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * A count equal to the default gets a "+" before the suffix; e.g. default 3 and count 3 give
     * "3+" followed by getSuffix(), while count 5 gives "5" then the suffix.
     */
    public String getLabel(Context context) {
        String label = String.valueOf(getCount());
        if (getCount() == getDefaultCount()) {
            label += "+";
        }

        return label + getSuffix();
    }

    @Override
    protected void restoreValue(JSONObject jsonObject) {
        // If "value" is read but "active" is missing, the new count stays and active keeps its old
        // value.
        try {
            count = jsonObject.getInt("value");
            active = jsonObject.getBoolean("active");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public void collectParams(ParamSink sink) {
        if (hasSelection()) {
            sink.put(getKey(), String.valueOf(count));
        }
    }

    @Override
    public void reset() {
        count = getDefaultCount();
        active = false;
    }

    /**
     * Same effect as setCount; neither one touches active.
     */
    public void setCountValue(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
