/*
 * Range criterion for one of several range types picked by typeIndex, which indexes shared tables
 * in RuguTestCriteria for the title and parameter names. Bounds are kept as integers scaled by 100
 * and sent as decimals. The open flag alone marks a selection, and compareMode chooses which
 * parameter-name table is used. Selectability and level-2 support are delegated to the config
 * object, and the JSON form adds "open" and "compare_mode" to the superclass's fields. It extends
 * the same-named class in the criteria package, hence the qualified name.
 */
package com.eldavik.im.function.search.model.options;

import android.content.Context;

import com.eldavik.im.core.util.StringUtils;
import com.eldavik.im.function.search.model.RuguTestCriteria;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 范围选择
 */
public class RangeCriteria extends com.eldavik.im.function.search.model.criteria.RangeCriteria {

    private int compareMode = 0;

    private RuguTestCriteria config;

    private boolean open;
    private String selectedValue;

    private int typeIndex;

    public RangeCriteria(int typeIndex, RuguTestCriteria config) {
        super();
        this.typeIndex = typeIndex;
        // Default bounds are set first; loadRangeDefaults then overwrites the current left and
        // right with table values.
        defaultRight = 100;
        defaultLeft = 0;
        loadRangeDefaults();
        this.config = config;
    }

    public void loadRangeDefaults() {
        // 二级选项默认选中起始值2 结束值4
        left = (int) (RuguTestCriteria.rangeValues[2] * 100);
        right = (int) (RuguTestCriteria.rangeValues[4] * 100);
    }

    public void setCompareMode(int compareMode) {
        this.compareMode = compareMode;
    }

    public int getCompareMode() {
        return compareMode;
    }

    @Override
    public boolean isSelectable() {
        return config.isSelectable();
    }

    @Override
    protected void restoreValue(JSONObject jsonObject) {
        super.restoreValue(jsonObject);
        try {
            // If "open" is missing, the exception also skips the compare_mode read, so compareMode
            // keeps its prior value; optInt by itself yields 0 for an absent key.
            open = jsonObject.getBoolean("open");
            compareMode = jsonObject.optInt("compare_mode");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected JSONObject buildJson() {
        JSONObject jsonObject = super.buildJson();
        try {
            jsonObject.put("open", open);
            jsonObject.put("compare_mode", compareMode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public int getCriteriaType() {
        return 1;
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(RuguTestCriteria.criteriaTitles[typeIndex]);
    }

    @Override
    public boolean isRightOpen() {
        return false;
    }

    @Override
    public void reset() {
        super.reset();
        open = false;
        compareMode = 0;
        // Runs after super.reset so the bounds end on the table defaults, whatever the superclass
        // reset sets.
        loadRangeDefaults();
    }

    public int getTypeIndex() {
        return typeIndex;
    }

    @Override
    public boolean hasSelection() {
        return isOpen();
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    @Override
    public boolean isLevel2Enabled() {
        return config.isLevel2Enabled();
    }

    @Override
    public String getName() {
        // compareMode 0 picks absRangeParamNames; any other value picks rangeParamNames, both at
        // typeIndex.
        return getCompareMode() == 0 ? RuguTestCriteria.absRangeParamNames[typeIndex] : RuguTestCriteria.rangeParamNames[typeIndex];
    }

    @Override
    public List<String> getSelectedValues() {
        List<String> data = new ArrayList<String>(1);
        if (!StringUtils.isEmpty(selectedValue)) {
            data.add(selectedValue);
        }
        return data;
    }

    @Override
    public void collectParams(ParamSink sink) {
        if (hasSelection()) {
            // Left, then right, are each put under the same name and divided by 100; e.g. left 200
            // and right 400 send "2.0" then "4.0".
            sink.put(getName(), String.valueOf((float) left * 0.01));
            sink.put(getName(), String.valueOf((float) right * 0.01));
        }
    }
}
