/*
 * Holds a hometown filter as three free strings: country, province and city. prepareOptions opens
 * EditHometownActivity with the current values under request code 13125. onActivityResult copies
 * the returned values back when that code arrives. buildJson and restoreValue store the three
 * fields under the keys "country", "province" and "city", and getSelectedValues and getValueText
 * turn the same fields into display text. isAvailable offers the filter only when the signed-in
 * user has some part of their own hometown set.
 */
package com.eldavik.im.function.search.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.eldavik.im.R;
import com.eldavik.im.core.component.security.user.MyInfoModel;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.util.StringUtils;
import com.eldavik.im.function.info.hometown.EditHometownActivity;
import com.eldavik.im.function.search.SearchConfigManager;
import com.eldavik.im.function.search.model.criteria.ToggleCriteria;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HometownCriteria2 extends ToggleCriteria {
    /**
     * hasSelection is true as soon as any one of these three is non-empty, so a city on its own
     * counts as a selection.
     */
    protected String country, province, city;

    @Override
    public int getCriteriaType() {
        return 1;
    }

    @Override
    public String getKey(){
        return "conditions[user_region]";
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.criteria_title_home_town);
    }

    @Override
    public boolean hasSelection() {
        return !StringUtils.isEmpty(country) || !StringUtils.isEmpty(province) || !StringUtils.isEmpty(city);
    }

    @Override
    public void reset() {
        country = "";
        province = "";
        city = "";
    }

    @Override
    public boolean isLevel2Enabled() {
        return SearchConfigManager.getInstance().getLimitConfig().home_town.level2;
    }

    @Override
    public void prepareOptions(Context context) {
        // The context is cast to Activity before launching, so any other Context throws
        // ClassCastException; the three extra keys are the same ones read back in
        // onActivityResult.
        Intent intent = new Intent(context, EditHometownActivity.class);
        intent.putExtra("extra.country", country);
        intent.putExtra("extra.province", province);
        intent.putExtra("extra.city", city);
        ((Activity)context).startActivityForResult(intent, 13125);
    }

    @Override
    public boolean onActivityResult(int requestCode, Intent data) {
        boolean handled = false;
        // A matching code counts as handled even when data is null, and then the previous values
        // are kept; an extra missing from data sets its field to null.
        if (requestCode == 13125) {
            handled = true;
            if (data != null) {
                country = data.getStringExtra("extra.country");
                province = data.getStringExtra("extra.province");
                city = data.getStringExtra("extra.city");
            }
        }
        return handled;
    }

    @Override
    protected void restoreValue(JSONObject jValue) {
        try {
            // getString throws when a key is missing, so fields read before that key take the
            // stored values and later ones keep their old values; for example a missing "province"
            // updates country but leaves province and city unchanged.
            country = jValue.getString("country");
            province = jValue.getString("province");
            city = jValue.getString("city");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected JSONObject buildJson() {
        JSONObject json = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key instead of storing null, so a null
            // field is absent from the returned object.
            json.put("country", country);
            json.put("province", province);
            json.put("city", city);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public List<String> getSelectedValues() {
        // Example: country "A", province "B" and an empty city give one entry "A B " with its
        // trailing space; all three empty give an empty list.
        StringBuilder builder = new StringBuilder("");
        if (!StringUtils.isEmpty(country)) {
            builder.append(country).append(" ");
        }
        if (!StringUtils.isEmpty(province)) {
            builder.append(province).append(" ");
        }
        if (!StringUtils.isEmpty(city)) {
            builder.append(city);
        }

        List<String> result = new ArrayList<>(1);
        String text = builder.toString();
        if (!StringUtils.isEmpty(text)) {
            result.add(text);
        }

        return result;
    }

    @Override
    public String getValueText() {
        StringBuilder builder = new StringBuilder("");
        if (!StringUtils.isEmpty(country)) {
            builder.append(country).append(" ");
        }
        if (!StringUtils.isEmpty(province)) {
            builder.append(province).append(" ");
        }
        if (!StringUtils.isEmpty(city)) {
            builder.append(city);
        }

        // Every space is removed, including any inside a name, so "A B C" becomes "ABC".
        return builder.toString().replace(" ", "");
    }

    public boolean matchesRegion(String country, String province, String city) {
        // TextUtils.equals treats two nulls as equal but null and "" as different, so fields
        // cleared by reset do not match null arguments.
        return TextUtils.equals(this.country, country) &&
                TextUtils.equals(this.province, province) &&
                TextUtils.equals(this.city, city);
    }

    @Override
    public boolean isAvailable() {
        // Hidden when nobody is signed in, or when all three of the user's own hometown parts are
        // empty.
        if (UserManager.getInstance().getCurrentUser() == null) {
            return false;
        }
        MyInfoModel user = UserManager.getInstance().getCurrentUser();
        return !(StringUtils.isEmpty(user.getCountry()) && StringUtils.isEmpty(user.getProvince())
                && StringUtils.isEmpty(user.getCity()));
    }
}
