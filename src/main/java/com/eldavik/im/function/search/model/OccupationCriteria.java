/*
 * Occupation filter whose items are integer occupation codes. prepareOptions opens a multi-select
 * picker with the current codes under request code 13109, and onActivityResult replaces items with
 * the returned list. Codes are sent as decimal strings under conditions[occupations][] and
 * labelled by looking them up in the occupation tags from ConfigManager, with code 0 standing for
 * an empty option.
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
import com.eldavik.im.function.info.activity.EditOccupationActivity;
import com.eldavik.im.function.search.SearchConfigManager;
import com.eldavik.im.function.search.model.criteria.BaseSelectCriteria2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class OccupationCriteria extends BaseSelectCriteria2 {

    /**
     * Items are cast to Integer, so any other Serializable in items throws ClassCastException here
     * and in getItemValue.
     */
    @Override
    public String toLabel(Serializable item) {
        return lookupOccupationTag((Integer) item);
    }

    @Override
    public String getItemValue(Serializable item) {
        return toValue((Integer) item);
    }

    @Override
    public int getCriteriaType() {
        return 8;
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.criteria_title_occupation);
    }

    @Override
    public boolean isLevel2Enabled() {
        return SearchConfigManager.getInstance().getLimitConfig().job.level2;
    }

    @Override
    public String getKey() {
        return "conditions[occupations][]";
    }

    /**
     * Sends the raw code, e.g. 12 becomes "12", while the label comes from lookupOccupationTag.
     */
    public String toValue(Integer items) {
        return String.valueOf(items);
    }

    /**
     * context must be an Activity. Multi-select is switched on, the empty option is requested
     * according to isRegistered(), and a from_search flag is set.
     */
    @Override
    public void prepareOptions(Context context) {
        Activity activity = (Activity) context;
        Intent listIntent = new Intent();
        listIntent.putIntegerArrayListExtra("multi_select_list", items);
        listIntent.putExtra("multi_select_tag", true);
        listIntent.setClass(activity, EditOccupationActivity.class);
        listIntent.putExtra("add_empty_option", isRegistered());
        listIntent.putExtra("from_search", true);
        activity.startActivityForResult(listIntent, 13109);
    }

    /**
     * Expects non-null data for 13109; a missing list keeps the current items while still
     * reporting the result as handled.
     */
    @Override
    public boolean onActivityResult(int requestCode, Intent data) {
        switch (requestCode) {
            case 13109:
                ArrayList<Integer> result = data.getIntegerArrayListExtra("multi_select_list");
                if (result != null) {
                    items = result;
                }
                return true;
        }
        return false;
    }

    /**
     * Code 0 maps to the null-option name, and any other code not found in the occupation tag map
     * gives an empty string. The tag map is fetched on every call.
     */
    public String lookupOccupationTag(Integer code) {
        String s;
        if (code != null && code == 0) {
            //special for null option
            s = RooGooApplication.getInstance2().getString(R.string.criteria_null_option_name);
        } else {
            s = "";
            Map<Integer, ? extends CommonTagModel> jobs = ConfigManager.getInstance().getTagsByType(TagType.TAG_TYPE_OCCUPATION);
            if (jobs.containsKey(code))
                s = jobs.get(code).value;
        }
        return s;
    }

    @Override
    public float getWeight() {
        return SearchConfigManager.getInstance().getCompletePercentages().occupation;
    }

    /**
     * Offered only when the current user's occupation is set, meaning non-zero.
     */
    @Override
    public boolean isAvailable() {
        return UserManager.getInstance().getCurrentUser() != null &&
                UserManager.getInstance().getCurrentUser().getOccupation() != 0;
    }
}
