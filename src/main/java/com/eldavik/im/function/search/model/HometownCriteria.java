/*
 * Hometown filter holding country, province and city strings. prepareOptions opens a location
 * picker with the current values under request code 13105, and onActivityResult overwrites all
 * three from its result. The same fields are saved to and restored from JSON, sent as
 * conditions[city] and conditions[province], and joined into display text. Country is stored and
 * round-tripped but is never sent or displayed.
 */
package com.eldavik.im.function.search.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.eldavik.im.R;
import com.eldavik.im.core.util.StringUtils;
import com.eldavik.im.function.info.hometown.EditHometownActivity;
import com.eldavik.im.function.search.SearchConfigManager;
import com.eldavik.im.function.search.model.criteria.SearchCriteria;
import com.eldavik.im.function.search.model.criteria.ToggleCriteria;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HometownCriteria extends ToggleCriteria {
    /**
     * These start as null and are set by reset, restoreValue or a picker result, so the code below
     * checks for both null and empty.
     */
    protected String city;
    protected String province;
    protected String country;

    @Override
    public int getCriteriaType() {
        return 1;
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.criteria_title_city);
    }

    /**
     * Country alone does not count as a selection.
     */
    @Override
    public boolean hasSelection() {
        return !StringUtils.isEmpty(province) || !StringUtils.isEmpty(city);
    }

    /**
     * context must be an Activity; the current country, province and city are passed so the picker
     * receives them, together with this class's name.
     */
    @Override
    public void prepareOptions(Context context) {
        Intent intent = new Intent(context, EditHometownActivity.class);
        intent.putExtra("extra.country", country);
        intent.putExtra("extra.province", province);
        intent.putExtra("extra.city", city);
        intent.putExtra("intent_tag_from_criteria", getClass().getName());
        ((Activity) context).startActivityForResult(intent, 13105);
    }

    /**
     * A null result leaves the fields unchanged but still returns true for 13105; an extra missing
     * from the result sets its field to null.
     */
    @Override
    public boolean onActivityResult(int requestCode, Intent data) {
        switch (requestCode) {
            case 13105:
                if (data != null) {
                    country = data.getStringExtra("extra.country");
                    province = data.getStringExtra("extra.province");
                    city = data.getStringExtra("extra.city");
                }
                return true;
        }
        return false;
    }

    /**
     * Clears to empty strings rather than null, which hasSelection and joinLocation treat as
     * unset.
     */
    @Override
    public void reset() {
        country = "";
        province = "";
        city = "";
    }

    /**
     * If a key is missing, getString throws partway through: fields read before that key keep
     * their new values and the rest keep their old ones.
     */
    @Override
    protected void restoreValue(JSONObject obj) {
        try {
            country = obj.getString("country");
            province = obj.getString("province");
            city = obj.getString("city");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * In org.json, put with a null value removes the key, so a null field is left out of the
     * result.
     */
    @Override
    protected JSONObject buildJson() {
        JSONObject result = new JSONObject();
        try {
            result.put("country", country);
            result.put("province", province);
            result.put("city", city);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public boolean isLevel2Enabled() {
        return SearchConfigManager.getInstance().getLimitConfig().city.level2;
    }

    /**
     * City and province are sent independently, so a request may carry either one or both.
     */
    @Override
    public void collectParams(SearchCriteria.ParamSink sink) {
        if (hasSelection()) {
            if (!StringUtils.isEmpty(city)) {
                sink.put("conditions[city]", city);
            }
            if (!StringUtils.isEmpty(province)) {
                sink.put("conditions[province]", province);
            }
        }
    }

    /**
     * Builds "province city", the province followed by a trailing space, or the city alone; e.g.
     * province P and city C give "P C".
     */
    protected String joinLocation() {
        StringBuilder sb = new StringBuilder("");
        if (!StringUtils.isEmpty(province)) {
            sb.append(province);
            sb.append(" ");
        }
        if (!StringUtils.isEmpty(city)) {
            sb.append(city);
        }
        return sb.toString();
    }

    /**
     * Returns an empty list when neither province nor city is set, and otherwise the one joined
     * string.
     */
    @Override
    public List<String> getSelectedValues() {
        List<String> list = new ArrayList<>(1);
        String s = joinLocation();
        if (!StringUtils.isEmpty(s)) {
            list.add(s);
        }
        return list;
    }

    /**
     * Falls back to province only when city is null; an empty city string is returned as it is.
     */
    @Override
    public String getValueText() {
        if (city == null) {
            return province;
        }
        return city;
    }

    @Override
    public String getKey() {
        return "conditions[city]";
    }

    /**
     * Spaces are stripped from the joined text before formatting, so province P and city C show as
     * "PC" inside the city button string; with neither set, the unlimited string is used.
     */
    @Override
    public String getSummary(Context context) {
        String value = joinLocation().replaceAll(" ", "");
        if (StringUtils.isEmpty(value)) {
            value = context.getString(R.string.criteria_unlimited);
        }
        return String.format(context.getString(R.string.criteria_btn_city), value);
    }
}
