/*
 * Base type for every search criterion: subclasses supply the title, selection state, JSON value
 * and request parameters, and this class adds the shared behaviour. toJsonString adds a pin flag
 * to the subclass JSON, and restoreFromJson reverses it after a reset. That round trip lets
 * copyCriteria rebuild any criterion through its public no-argument constructor. isEnabled chooses
 * between a parent limit handler, the level-2 configuration and availability. ParamSink lets
 * collectParams write either to a pair list or straight into an HTTP GET builder.
 */
package com.eldavik.im.function.search.model.criteria;

import android.content.Context;

import com.eldavik.im.R;
import com.eldavik.im.cache.Pairs;
import com.eldavik.im.callback.KeyValuePair;
import com.eldavik.im.core.component.RooGooApplication;
import com.eldavik.im.function.search.model.BloodTypeCriteria;
import com.eldavik.im.function.search.model.BodyTypeCriteria;
import com.eldavik.im.function.search.model.DrinkingCriteria;
import com.eldavik.im.function.search.model.EmotionCriteria;
import com.eldavik.im.function.search.model.OccupationCriteria;
import com.eldavik.im.function.search.model.OccupationCriteria2;
import com.eldavik.im.function.search.model.SexOrientationCriteria;
import com.eldavik.im.function.search.model.SmokeCriteria;
import com.zhy.http.okhttp.builder.GetBuilder;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public abstract class SearchCriteria implements Serializable, Cloneable {

    /**
     * isRegistered matches these by exact class, so a subclass of a listed class does not count.
     * BaseSelectCriteria appends its NullOption only for these classes.
     */
    protected static final Class[] registeredClasses = new Class[]{
            BodyTypeCriteria.class,
            BloodTypeCriteria.class,
            SmokeCriteria.class,
            DrinkingCriteria.class,
            SexOrientationCriteria.class,
            EmotionCriteria.class,
            OccupationCriteria2.class,
            OccupationCriteria.class
    };

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copyCriteria();
    }

    private String pinKey = "isPin";
    protected boolean pinned = false;
    /**
     * When set, isEnabled asks this handler instead of using the configuration and availability
     * checks. copyCriteria carries it over to copies that lack one.
     */
    protected CriteriaLimitHandler parent;

    public abstract int getCriteriaType();
    public abstract String getTitle(Context context);
    public abstract boolean hasSelection();
    @Deprecated
    public abstract List<String> getSelectedValues();
    public abstract void reset();

    protected abstract void restoreValue(JSONObject data);
    protected abstract JSONObject buildJson();
    protected abstract boolean isLevel2Enabled();
    public abstract void collectParams(ParamSink sink);

    // pin state
    @Deprecated
    public boolean isPinned() {
        return pinned;
    }

    public CriteriaLimitHandler getParent() {
        return parent;
    }

    public void setParent(CriteriaLimitHandler parent) {
        this.parent = parent;
    }

    public boolean isSelectable(){
        return true;
    }

    public boolean isSingleValue() {
        return false;
    }

    public float getWeight(){
        return 0;
    }

    public String getDefaultTitle() {
        Context context = RooGooApplication.getInstance();
        return getDisplayTitle(context);
    }

    public void restoreFromJson(String json) {
        try {
            // reset runs first, so anything the saved JSON lacks falls back to defaults. The pin
            // flag is read before restoreValue, so JSON without "isPin" throws there and leaves
            // the criterion fully reset.
            reset();
            JSONObject object = new JSONObject(json);
            pinned = object.getBoolean(pinKey);
            restoreValue(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String toJsonString() {
        JSONObject object = buildJson();
        try {
            // Added after buildJson, so a subclass key named "isPin" would be overwritten.
            object.put(pinKey, pinned);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    public String getDisplayTitle(Context context) {
        // Removes every occurrence of the prefix resource string from the title.
        return getTitle(context).replace(context.getString(R.string.criteria_title_prefix), "");
    }

    public String getSummary(Context context){
        StringBuilder value = new StringBuilder();
        value.append(getDisplayTitle(context));
        value.append("：");

        // Only the first selected value is shown. No selection, or an empty or null value list,
        // gives the unlimited text.
        if (hasSelection()){
            List<String> items = getSelectedValues();
            if (items != null && items.size() > 0){
                value.append(items.get(0));
                return value.toString();
            }
        }

        value.append(context.getString(R.string.criteria_unlimited));
        return value.toString();
    }

    public boolean isEnabled() {
        boolean isEnable;
        // Order matters: a parent decides alone. Without one, a criterion not gated at level 2 is
        // always enabled, and otherwise availability decides. E.g. SchoolCriteria with no parent,
        // level 2 on and a user without schools is disabled.
        if (parent != null) {
            isEnable = parent.isLimitExceeded(this);
        } else if (!isLevel2Enabled()) {
            isEnable = true;
        } else {
            isEnable = isAvailable();
        }
        return isEnable;
    }

    public boolean isRegistered(){
        boolean result = false;
        int length = registeredClasses.length;
        for (int i=0; i<length; i++){
            if (this.getClass().equals(registeredClasses[i])){
                result = true;
                break;
            }
        }

        return result;
    }

    public boolean isAvailable() {
        return true;
    }

    public static class ListParamSink extends ParamSink {
        /**
         * Holds the caller's list and appends to it, so repeated keys stay as separate pairs.
         */
        private List<KeyValuePair<String, String>> pairs;

        public ListParamSink(List<KeyValuePair<String, String>> pairs) {
            this.pairs = pairs;
        }

        @Override
        public void put(String key, String value) {
            pairs.add(Pairs.pairOf(key, value));
        }
    }

    public static class BuilderParamSink extends ParamSink {
        GetBuilder builder;

        public BuilderParamSink(GetBuilder builder) {
            this.builder = builder;
        }

        @Override
        public void put(String key, String value) {
            // Each key and value is forwarded to the builder's addParamAllowArray. Range and
            // multi-select criteria call put with the same key more than once.
            builder.addParamAllowArray(key, value);
        }
    }

    public static ParamSink wrapBuilder(GetBuilder builder) {
        return new BuilderParamSink(builder);
    }

    public static abstract class ParamSink {
        public abstract void put(String key, String value);
    }

    public SearchCriteria copyCriteria(){
        SearchCriteria temp;
        try {
            // Needs a public no-argument constructor. If construction throws, the original object
            // itself is returned, so the caller then shares its state. restoreFromJson catches its
            // own errors, so a failed restore still yields a new, reset instance.
            temp = this.getClass().getConstructor().newInstance();
            temp.restoreFromJson(this.toJsonString());
            // A parent set by the new instance's constructor is kept; only a missing one is taken
            // from this criterion.
            if (temp.parent == null){
                temp.parent = this.parent;
            }
        } catch (Exception e) {
            e.printStackTrace();
            temp = this;
        }
        return temp;
    }
}
