/*
 * Travel interest filter over integer tag codes. prepareOptions opens the interest picker for
 * travel tags under request code 13124, and onActivityResult replaces items with its result. Each
 * code is sent as its looked-up tag text under conditions[travel_tags][], so an unknown code sends
 * an empty string. Selections of five or more are summarised as one counted label.
 */
package com.eldavik.im.function.search.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.eldavik.im.R;
import com.eldavik.im.core.component.RooGooApplication;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.network.config.ConfigManager;
import com.eldavik.im.core.network.config.TagType;
import com.eldavik.im.core.network.config.model.CommonTagModel;
import com.eldavik.im.function.info.activity.SelectInterestActivity;
import com.eldavik.im.function.search.SearchConfigManager;
import com.eldavik.im.function.search.model.criteria.BaseSelectCriteria2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TravelCriteria extends BaseSelectCriteria2 {
    /**
     * Items are cast to Integer, so any other Serializable in items throws ClassCastException here
     * and in getItemValue.
     */
    @Override
    public String toLabel(Serializable item) {
        return lookupTravelTag((Integer) item);
    }

    @Override
    public String getItemValue(Serializable item) {
        return toValue((Integer) item);
    }

    @Override
    public int getCriteriaType() {
        return 16;
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.criteria_title_interest_travel);
    }

    @Override
    public boolean isLevel2Enabled() {
        return SearchConfigManager.getInstance().getLimitConfig().travel.level2;
    }

    @Override
    public String getKey() {
        return "conditions[travel_tags][]";
    }

    /**
     * Sends the tag text rather than the code, so the label and the value are the same string.
     */
    public String toValue(Integer items) {
        return lookupTravelTag(items);
    }

    /**
     * context must be an Activity; the travel tag type and the current codes are passed to the
     * picker.
     */
    @Override
    public void prepareOptions(Context context) {
        Activity activity = (Activity) context;
        Intent intent = new Intent(activity, SelectInterestActivity.class);
        intent.putExtra("tag_type", TagType.TAG_TYPE_TRAVEL);
        intent.putExtra("content_tag", items);
        activity.startActivityForResult(intent, 13124);
    }

    /**
     * Expects non-null data for 13124; a missing list keeps the current items while still
     * reporting the result as handled.
     */
    @Override
    public boolean onActivityResult(int requestCode, Intent data) {
        switch (requestCode) {
            case 13124:
                ArrayList<Integer> result = data.getIntegerArrayListExtra("result_tag");
                if (result != null) {
                    items = result;
                }
                return true;
        }
        return false;
    }

    /**
     * Reads the travel tag map on every call, and codes absent from it give an empty string.
     */
    public String lookupTravelTag(Integer code) {
        String s = "";
        Map<Integer, ? extends CommonTagModel> travels = ConfigManager.getInstance().getTagsByType(TagType.TAG_TYPE_TRAVEL);
        if (travels.containsKey(code))
            s = travels.get(code).value;
        return s;
    }

    @Override
    public float getWeight() {
        return SearchConfigManager.getInstance().getCompletePercentages().travel_tags;
    }

    /**
     * Up to four tags are listed; five or more become one counted label, e.g. 7 tags format the
     * "some" string with 7.
     */
    @Override
    public List<String> getSelectedValues() {
        List<String> values;
        if (items.size() < 5) {
            values = super.getSelectedValues();
        } else {
            values = new ArrayList<>(1);
            values.add(String.format(RooGooApplication.getInstance2().getString(R.string.criteria_tag_travel_some), getItemsCopy().size()));
        }
        return values;
    }

    /**
     * Offered only when the current user has at least one travel tag listed.
     */
    @Override
    public boolean isAvailable() {
        return UserManager.getInstance().getCurrentUser() != null &&
                UserManager.getInstance().getCurrentUser().getTravelList() != null &&
                !UserManager.getInstance().getCurrentUser().getTravelList().isEmpty();
    }

    /**
     * Prefixes the title with the shared button title string.
     */
    @Override
    public String getDisplayTitle(Context context) {
        return context.getString(R.string.criteria_btn_title) + getTitle(context);
    }
}
