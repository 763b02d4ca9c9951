/*
 * Groups six range sub-criteria into one test-attribute criterion and treats them as a unit. Each
 * item's own JSON is stored as one element of a "value" array and is restored by position, so the
 * order of the items is what links saved data to the list. The summary, selection check, selected
 * values and request parameters all come from walking the same six items built in the constructor.
 * isLevel2Enabled reads the test-attributes limit from the search configuration.
 */
package com.eldavik.im.function.search.model;

import android.content.Context;

import com.eldavik.im.R;
import com.eldavik.im.function.search.SearchConfigManager;
import com.eldavik.im.function.search.model.criteria.SearchCriteria;
import com.eldavik.im.function.search.model.options.RangeCriteria;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RuguTestCriteria extends SearchCriteria {

    /**
     * Titles for the six dimensions. The static arrays below are parallel: entry i of each refers
     * to the same dimension letter, in the order b, g, a, e, d, c.
     */
    public final static int[] criteriaTitles = new int[] {
            R.string.criteria_title_culture_tendency,
            R.string.criteria_title_ways_of_thinking,
            R.string.criteria_title_lifestyle,
            R.string.criteria_title_action_style,
            R.string.criteria_title_ways_of_life,
            R.string.criteria_title_get_along};
    public final static int[] lessDimensionTitles = new int[] {
            R.string.criteria_dimension_less_b,
            R.string.criteria_dimension_less_g,
            R.string.criteria_dimension_less_a,
            R.string.criteria_dimension_less_e,
            R.string.criteria_dimension_less_d,
            R.string.criteria_dimension_less_c};
    public final static int[] moreDimensionTitles = new int[] {
            R.string.criteria_dimension_more_b,
            R.string.criteria_dimension_more_g,
            R.string.criteria_dimension_more_a,
            R.string.criteria_dimension_more_e,
            R.string.criteria_dimension_more_d,
            R.string.criteria_dimension_more_c};

    /**
     * Request parameter names per dimension, in the same b, g, a, e, d, c order as the title
     * arrays.
     */
    public final static String[] absRangeParamNames = new String[] {
            "conditions[b_abs_range][]",
            "conditions[g_abs_range][]",
            "conditions[a_abs_range][]",
            "conditions[e_abs_range][]",
            "conditions[d_abs_range][]",
            "conditions[c_abs_range][]"};
    public final static String[] rangeParamNames = new String[] {
            "conditions[b_range][]",
            "conditions[g_range][]",
            "conditions[a_range][]",
            "conditions[e_range][]",
            "conditions[d_range][]",
            "conditions[c_range][]"};

    /**
     * Seven evenly spaced points from 0 to 1 in steps of about one sixth (0.1667 ≈ 1/6), each
     * rounded to four decimals.
     */
    public final static float[] rangeValues = new float[] {0.0000F, 0.1667F, 0.3333F, 0.5000F, 0.6667F, 0.8333F, 1.0000F};
    /**
     * The constructor fixes this at six items. Positions 0 to 5 line up with the static arrays and
     * with the entries of the saved "value" array.
     */
    private List<RangeCriteria> items = new ArrayList<>();

    @Override
    protected JSONObject buildJson() {
        // Each item's JSON string is parsed back into an object, so the array holds nested objects
        // rather than quoted strings. A JSONException inside the loop skips the final put, which
        // leaves the result without a "value" key.
        JSONObject result = new JSONObject();
        JSONArray array = new JSONArray();
        try {
            for (RangeCriteria item : items){
                JSONObject temp = new JSONObject(item.toJsonString());
                array.put(temp);
            }
            result.put("value", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void restoreValue(JSONObject data) {
        try {
            // Entries are matched to items by position. A saved array of eight uses only its first
            // six entries; an array of four leaves items 4 and 5 in the reset state from
            // restoreFromJson. A missing "value" key throws here and leaves all six items reset.
            JSONArray array = data.getJSONArray("value");
            for (int i=0; i<array.length(); i++){
                if (i<items.size()){
                    items.get(i).restoreFromJson(array.get(i).toString());
                }else{
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes each item its position (0 to 5) and this criterion. The count of six matches the
     * length of every static array above.
     */
    public RuguTestCriteria(){
        for (int i=0; i<6; i++){
            int index = i;
            items.add(new RangeCriteria(index, this));
        }
    }

    @Override
    public void reset() {
        for (int i=0; i<items.size(); i++) {
            items.get(i).reset();
        }
    }

    @Override
    public boolean isLevel2Enabled() {
        return SearchConfigManager.getInstance().getLimitConfig().test_attributes.level2;
    }

    @Override
    public void collectParams(ParamSink sink) {
        for (int i=0; i<items.size(); i++){
            items.get(i).collectParams(sink);
        }
    }

    @Override
    public int getCriteriaType() {
        return 1;
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.criteria_title_rugu_test);
    }

    @Override
    public String getSummary(Context context) {
        List<RangeCriteria> selected = new ArrayList<>();
        for (RangeCriteria item : items) {
            if (item.hasSelection()){
                selected.add(item);
            }
        }

        // Picks the summary by count. None gives the unlimited text, one shows its title, two are
        // joined as "A/B", and three or more show the count with a unit, e.g. four selected gives
        // "4" followed by the unit string. The colon here is ASCII, unlike the full-width one in
        // the base summary.
        String valueString = "";
        if (selected.size()>2){
            valueString = selected.size() + context.getString(R.string.senior_search_unit_item);
        }else if (selected.size()==1){
            valueString = selected.get(0).getDisplayTitle(context);
        }else if (selected.size()==2){
            valueString = selected.get(0).getDisplayTitle(context) + "/" + selected.get(1).getDisplayTitle(context);
        }else{
            valueString = context.getString(R.string.criteria_unlimited);
        }

        return String.format("%s:%s", getDisplayTitle(context), valueString);
    }

    @Override
    public boolean hasSelection() {
        boolean hasSelection = false;
        for (int i=0; i<items.size(); i++){
            RangeCriteria item = items.get(i);
            if (item.hasSelection()){
                hasSelection = true;
                break;
            }
        }
        return hasSelection;
    }

    @Override
    public List<String> getSelectedValues() {
        // Selected items for which isSingleValue is true are left out; only the other selected
        // items add their values.
        List<String> result = new ArrayList<>(6);
        for (RangeCriteria item : items){
            if (item.hasSelection() && !item.isSingleValue()){
                List<String> temp = item.getSelectedValues();
                result.addAll(temp);
            }
        }
        return result;
    }

    /**
     * Returns the live list, so changes made through it affect this criterion's saved JSON,
     * summary and parameters.
     */
    public List<RangeCriteria> getItems(){
        return items;
    }

}
