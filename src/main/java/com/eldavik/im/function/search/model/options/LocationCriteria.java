/*
 * Groups a distance criterion and a hometown scope criterion into one location criterion,
 * forwarding selection, reset, parameters and persistence to the two children. Each child's JSON
 * is nested under its runtime class's full name and is written only when that child has a
 * selection. getChildCriteria exposes the same child objects, so changes made through it alter
 * this criterion.
 */
package com.eldavik.im.function.search.model.options;

import android.content.Context;

import com.eldavik.im.R;
import com.eldavik.im.function.search.model.DistanceCriteria;
import com.eldavik.im.function.search.model.HometownCriteria;
import com.eldavik.im.function.search.model.criteria.ChildCriteriaProvider;
import com.eldavik.im.function.search.model.criteria.SearchCriteria;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 位置区域 默认筛选项
 *
 */
public class LocationCriteria extends SearchCriteria implements ChildCriteriaProvider {

    private DistanceCriteria distance;
    private HometownCriteria scope;

    public LocationCriteria(DistanceCriteria distance, HometownCriteria scope) {
        super();
        this.distance = distance;
        this.scope = scope;
        // Null arguments are replaced by fresh defaults, so both fields are non-null for the other
        // methods, which dereference them without checks.
        if (this.distance == null) {
            this.distance = new DistanceCriteria();
        }
        if (this.scope == null) {
            this.scope = new HometownCriteria();
        }
    }

    @Override
    public int getCriteriaType() {
        return 1;
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.criteria_title_location);
    }

    @Override
    public boolean hasSelection() {
        return distance.hasSelection()
                || scope.hasSelection();
    }

    @Override
    public List<String> getSelectedValues() {
        // Always a new empty list, whatever the children hold.
        return new ArrayList<>();
    }

    @Override
    public void reset() {
        distance.reset();
        scope.reset();
    }

    @Override
    protected void restoreValue(JSONObject jsonObject) {

        // A child with no selection at save time has no key, so optString passes an empty string
        // to its restoreFromJson. Scope is restored before distance.
        JSONObject valueObject = jsonObject;
        scope.restoreFromJson(valueObject.optString(scope.getClass().getName()));
        distance.restoreFromJson(valueObject.optString(distance.getClass().getName()));
    }

    @Override
    protected JSONObject buildJson() {
        JSONObject result = new JSONObject();
        // Keys come from getClass().getName(), so renaming or moving a child class stops it
        // matching JSON saved earlier.
        if (scope.hasSelection()) {
            try {
                result.put(scope.getClass().getName(), new JSONObject(scope.toJsonString()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (distance.hasSelection()) {
            try {
                result.put(distance.getClass().getName(), new JSONObject(distance.toJsonString()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    protected boolean isLevel2Enabled() {
        return false;
    }

    @Override
    public void collectParams(ParamSink sink) {
        // Distance parameters go into the sink before scope parameters.
        distance.collectParams(sink);
        scope.collectParams(sink);
    }

    public DistanceCriteria getDistance() {
        return distance;
    }
    public HometownCriteria getScope() {
        return scope;
    }

    @Override
    public List<SearchCriteria> getChildCriteria() {
        // A new list on each call, distance first, holding the live children rather than copies.
        List<SearchCriteria> criterias = new ArrayList<>(2);
        criterias.add(distance);
        criterias.add(scope);
        return criterias;
    }
}
