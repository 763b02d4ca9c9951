/*
 * Multiple-choice criterion in which subclasses fill allOptions in initOptions, and each option's
 * selected flag is the only selection state. Saved JSON records the positions of selected options,
 * and the summary shows up to two option names. collectParams sends each selected option's query
 * value under the subclass's parameter key. For classes listed in
 * SearchCriteria.registeredClasses, a NullOption with query value "0" is appended after the
 * subclass options, so it takes the last position.
 */
package com.eldavik.im.function.search.model.criteria;

import android.content.Context;

import com.eldavik.im.R;
import com.eldavik.im.core.component.RooGooApplication;
import com.eldavik.im.core.support.TaggedLogger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base class for multiple selections.
 */
public abstract class BaseSelectCriteria extends SearchCriteria {
    /**
     * Only the value 1 changes behaviour here: isSingleSelect then makes collectParams stop after
     * the first selected option. No method shown enforces the limit when options are selected.
     */
    protected int selectLimit = Integer.MAX_VALUE;
    protected List<Option> allOptions = new ArrayList<>();

    public BaseSelectCriteria(){
        // initOptions runs inside this superclass constructor, before the subclass's own field
        // initializers. A subclass field it sets can be overwritten by such an initializer
        // afterwards, and any field it reads still holds its default value.
        initOptions();
        if (isRegistered()){
            allOptions.add(new NullOption());
        }
    }

    public abstract void initOptions();

    public abstract String getParamKey();

    /**
     * Returns the name of the first option whose queryValue equals id. An unknown id and a null id
     * both give "", and a null id also logs an error.
     */
    public String getNameByOptionId(String id){
        String result = "";

        if (id != null) {
            for (Option option : allOptions) {
                if (id.equals(option.queryValue)) {
                    result = option.optionName;
                    break;
                }
            }
        } else {
            TaggedLogger.getInstance().error("BaseSelectCriteria", "getNameByOptionId,id == null");
            result = "";
        }

        return result;
    }

    public int getOptionsPerRow() {
        return 2;
    }

    /**
     * Serializable because SearchCriteria is, and the option list is part of each criterion's
     * state.
     */
    public static class Option implements Serializable {
        public boolean selected = false;
        public String optionName;
        public String queryValue;

        public Option(String optionName, String queryValue) {
            this.optionName = optionName;
            this.queryValue = queryValue;
        }

        @Override
        public String toString() {
            return "Option{" +
                    "isSelected=" + selected +
                    ", optionName='" + optionName + '\'' +
                    ", queryValue='" + queryValue + '\'' +
                    '}';
        }
    }

    public static class NullOption extends Option {
        public NullOption() {
            super(RooGooApplication.getInstance().getString(R.string.criteria_null_option_name), String.valueOf(0));
        }
    }

    public List<Option> getSelectedOptions() {
        List<Option> results = new ArrayList<>();
        for (Option option : allOptions) {
            if (option.selected) {
                results.add(option);
            }
        }
        return results;
    }

    public void setSelectLimit(int selectLimit) {
        this.selectLimit = selectLimit;
    }

    public boolean isSingleSelect() {
        return selectLimit == 1;
    }

    public boolean isOptionSelected(int index){
        boolean haveSelect = false;
        if(allOptions.size() > index){
            haveSelect = allOptions.get(index).selected;
        }
        return haveSelect;
    }

    @Override
    public JSONObject buildJson() {
        JSONObject result = new JSONObject();
        JSONArray array = new JSONArray();
        for (int i=0; i<allOptions.size(); i++){
            if (allOptions.get(i).selected) {
                // Stores option positions, not query values, so saved data maps back correctly
                // only while initOptions builds the same options in the same order. E.g. options 0
                // and 3 selected give {"selected":[0,3]}.
                array.put(i);
            }
        }
        try {
            result.put("selected", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void restoreValue(JSONObject data) {
        try {
            JSONArray array = data.getJSONArray("selected");
            // Marks each saved position. Positions past the end are ignored by setOptionSelected,
            // and options not listed stay as restoreFromJson's reset left them. A missing
            // "selected" key is caught, leaving nothing selected.
            for (int i=0; i<array.length(); i++){
                int index = Integer.valueOf(array.getInt(i));
                setOptionSelected(index, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reset() {
        for (int i=0; i<allOptions.size(); i++) {
            allOptions.get(i).selected = false;
        }
    }

    public void setOptionSelected(int index, boolean selected) {
        // Indexes outside 0 to size−1 are ignored without any error.
        if (allOptions.size() > index && index >= 0) {
            allOptions.get(index).selected = selected;
        }
    }

    public int getOptionCount() {
        return allOptions.size();
    }

    @Override
    public boolean isSingleValue() {
        // True only when exactly one option is selected; zero or several give false.
        int count = 0;
        for (Option option : allOptions) {
            if (option.selected) {
                count++;
            }
        }

        return count == 1;
    }

    public String getOptionValue(int i) {
        // What the option shows: the option pages label their tiles with it.
        return allOptions.size() > i ? allOptions.get(i).optionName : "";
    }

    @Override
    public List<String> getSelectedValues(){
        // Collects display names, not query values; collectParams is what sends queryValue.
        List<String> values = new ArrayList<>();
        for (Option option : allOptions) {
            if (option.selected) {
                values.add(option.optionName);
            }
        }

        return values;
    }

    @Override
    public String getSummary(Context context) {
        StringBuilder value = new StringBuilder();
        value.append(getDisplayTitle(context));
        value.append("：");

        List<Option> items = getSelectedOptions();
        // Selecting every option reads the same as selecting none: with five options, five
        // selected and zero selected both give the unlimited text.
        if (items.size() == allOptions.size() || items.size() == 0){
            value.append(context.getString(R.string.criteria_unlimited));
            return value.toString();
        }

        appendOptionNames(value, items, context);
        return value.toString();
    }

    protected void appendOptionNames(StringBuilder value, List<Option> items, Context context) {
        // One or two names are joined with "/", e.g. "A/B". Three or more are replaced by the
        // count string, formatted with the number of selected options.
        if (items.size() <= 2){
            for (int i=0; i<items.size(); i++){
                Option curOption = items.get(i);
                if (i != 0){
                    value.append("/");
                }
                value.append(curOption.optionName);
            }
        }else {
            value.append(context.getString(R.string.criteria_options_count, items.size()));
        }
    }

    @Override
    public void collectParams(ParamSink sink) {
        for (int i=0; i<allOptions.size(); i++){
            if (isOptionSelected(i)) {
                // Repeats the same key once per selected option, in option order. In single-select
                // mode only the first selected option is sent, even if more are flagged.
                sink.put(getParamKey(), allOptions.get(i).queryValue);
                if (isSingleSelect()){
                    break;
                }
            }
        }
    }

    @Override
    public boolean hasSelection() {
        for (Option option : allOptions) {
            if (option.selected) {
                return true;
            }
        }

        return false;
    }
}
