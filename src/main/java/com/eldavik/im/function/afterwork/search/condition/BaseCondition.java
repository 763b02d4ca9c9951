/*
 * Groups several alternative criteria under one search condition and lets the one chosen by
 * selectedIndex stand for it. Summary, selection state, JSON and request parameters all come from
 * the selected option. Subclasses fill options in their constructors and supply the title resource
 * and category. copy builds a new instance of the concrete class with copied options, which
 * ConditionStore uses to edit conditions without touching stored ones.
 */
package com.eldavik.im.function.afterwork.search.condition;

import android.content.Context;
import android.text.TextUtils;

import com.eldavik.im.function.search.model.criteria.CriteriaLimitHandler;
import com.eldavik.im.function.search.model.criteria.SearchCriteria;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public abstract class BaseCondition extends SearchCriteria {

    public enum ConditionCategory {
        people(1),
        activity(2),
        ;
        int type;

        ConditionCategory(int i) {
            this.type = i;
        }

        public int getValue() {
            return type;
        }
    }

    public abstract int getTitleRes();

    /**
     * Filled by subclass constructors. getSelectedOption needs at least one entry, since an empty
     * list fails at options.get(0).
     */
    final List<SearchCriteria> options = new ArrayList<>();

    int selectedIndex;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    @Override
    public SearchCriteria copyCriteria() {
        return copy();
    }

    protected void onCopied() {
        // 方便子类去实现复制
    }


    @Override
    public void setParent(CriteriaLimitHandler parent) {
        super.setParent(parent);
        if (options != null) {
            for (SearchCriteria baseCriteria : options) {
                baseCriteria.setParent(parent);
            }
        }
    }

    public List<SearchCriteria> getOptions() {
        return options;
    }

    @Override
    public String getSummary(Context context) {
        SearchCriteria selected = getSelectedOption();
        if (selected == null) {
            return super.getSummary(context);
        }
        if (selected instanceof SearchCriteria) {

            // If the option has a display title, that title is swapped for this condition's within
            // the option's summary: an option titled "T" with summary "T 20-30" reads as this
            // title plus " 20-30". Otherwise this title is prefixed.
            if (!TextUtils.isEmpty(selected.getDisplayTitle(context))) {
                return selected.getSummary(context).replace(selected.getDisplayTitle(context), getDisplayTitle(context));
            } else {
                return getDisplayTitle(context) + selected.getSummary(context);
            }
        } else {
            return super.getSummary(context);
        }
    }

    @Override
    public String getTitle(Context context) {
        return context.getResources().getString(getTitleRes());
    }

    @Override
    public String toJsonString() {
        JSONObject object = new JSONObject();
        // Writes {"name": option default title, "value": option JSON} only when the selected
        // option has a selection; otherwise the result is "{}".
        SearchCriteria selected = getSelectedOption();
        if (selected != null && selected.hasSelection()) {
            try {
                object.put("name", selected.getDefaultTitle());
                object.put("value", new JSONObject(selected.toJsonString()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return object.toString();
    }

    @Override
    public void restoreFromJson(String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // getString throws when "name" is absent, so restoring "{}" is caught below and
            // changes nothing.
            String name = jsonObject.getString("name");
            if (name != null) {
                for (int i = 0; i < options.size(); i++) {
                    SearchCriteria sibling = options.get(i);
                    // Options are matched by default title, the same name toJsonString writes, and
                    // the first match becomes selected.
                    if (name.equals(sibling.getDefaultTitle())) {
                        sibling.restoreFromJson(jsonObject.getJSONObject("value").toString());
                        selectedIndex = i;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public BaseCondition copy() {
        BaseCondition copy = null;
        // Needs a public no-argument constructor on the concrete class. If reflection or an option
        // copy fails, this same object is returned instead of a copy.
        Class clz = this.getClass();
        try {
            copy = (BaseCondition) clz.getConstructor().newInstance();
            // The constructor has already added fresh options, which are replaced by copies of
            // this object's options.
            copy.options.clear();
            for (SearchCriteria option : options) {
                copy.options.add(option.copyCriteria());
            }
            copy.selectedIndex = selectedIndex;
            copy.onCopied();
        } catch (Exception e) {
            e.printStackTrace();
            copy = this;
        }
        return copy;
    }


    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * 下标越界时重置为0项
     */
    public SearchCriteria getSelectedOption() {
        // Out-of-range values are reset here, so a later getSelectedIndex returns 0.
        if (selectedIndex < 0 || selectedIndex >= options.size()) {
            selectedIndex = 0;
        }
        return options.get(selectedIndex);
    }

    /**
     * 设置选定项。非法值不做改变
     */
    public void setSelectedIndex(int position) {
        if (position >= 0 && position < getOptions().size()) {
            selectedIndex = position;
        }
    }

    @Override
    public boolean hasSelection() {
        return getSelectedOption() != null && getSelectedOption().hasSelection();
    }

    @Override
    public List<String> getSelectedValues() {
        return null;
    }

    @Override
    public void reset() {
        //nop
    }

    @Override
    protected void restoreValue(JSONObject value) {
        // 不使用
    }

    @Override
    protected JSONObject buildJson() {
        // 不使用
        return null;
    }

    @Override
    protected boolean isLevel2Enabled() {
        return false;
    }

    @Override
    public void collectParams(SearchCriteria.ParamSink sink) {
        // Only the selected option adds parameters; the others add nothing even if they hold
        // values.
        SearchCriteria selected = getSelectedOption();
        if (selected != null) {
            selected.collectParams(sink);
        }
    }
}
