/*
 * Filters by industry and keeps the chosen occupation ids as Integer items. prepareOptions opens
 * EditJobActivity in multi-select mode with the current ids under request code 13108.
 * onActivityResult reads the new ids back from the same "multi_select_list" key. Labels come from
 * ConfigManager's two-level occupation tags, while each item's value is the id as a decimal
 * string.
 */
package com.eldavik.im.function.search.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.eldavik.im.R;
import com.eldavik.im.core.component.RooGooApplication;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.network.config.ConfigManager;
import com.eldavik.im.core.network.config.model.OccupationTagModel;
import com.eldavik.im.function.info.activity.EditJobActivity;
import com.eldavik.im.function.search.SearchConfigManager;
import com.eldavik.im.function.search.model.criteria.BaseSelectCriteria2;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 行业
 */
public class OccupationCriteria2 extends BaseSelectCriteria2 {
    @Override
    public String toLabel(Serializable value) {
        return findOccupationName((Integer)value);
    }

    @Override
    public String getItemValue(Serializable value) {
        // Unlike the tag filters, the item value is the numeric id, not the occupation's name; for
        // example 12 becomes "12".
        return integerToString((Integer)value);
    }

    @Override
    public String getKey() {
        return "conditions[user_occupations][]";
    }

    public String integerToString(Integer item) {
        return String.valueOf(item);
    }

    @Override
    public int getCriteriaType() {
        return 8;
    }

    @Override
    public String getDisplayTitle(Context context) {
        // Display uses a different string resource from getTitle.
        return context.getString(R.string.criteria_short_title_industry);
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.criteria_title_trade);
    }

    @Override
    public boolean isLevel2Enabled() {
        return SearchConfigManager.getInstance().getLimitConfig().occupation.level2;
    }

    @Override
    public float getWeight() {
        return SearchConfigManager.getInstance().getCompletePercentages().user_occupation;
    }

    @Override
    public void prepareOptions(Context context) {
        Activity activity = (Activity) context;
        Intent intent = new Intent(context, EditJobActivity.class);
        intent.putIntegerArrayListExtra("multi_select_list", items);
        intent.putExtra("multi_select_tag", true);
        // The empty option is requested only when isRegistered() is true, and "from_search" is
        // always sent as true from here.
        intent.putExtra("add_empty_option", isRegistered());
        intent.putExtra("from_search", true);
        activity.startActivityForResult(intent, 13108);
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean onActivityResult(int requestCode, Intent data) {
        boolean handled = false;
        if (requestCode == 13108) {
            handled = true;
            ArrayList<Integer> result = data.getIntegerArrayListExtra("multi_select_list");
            // A null list leaves the selection unchanged.
            if (result != null) {
                items = result;
            }
        }
        return handled;
    }

    public String findOccupationName(Integer occupationId) {
        // Id 0 skips the config lookup and is labelled with the null-option string.
        if (occupationId != null && occupationId == 0) {
            return RooGooApplication.getInstance2().getString(R.string.criteria_null_option_name);
        } else {
            ArrayList<OccupationTagModel> occupationTags = ConfigManager.getInstance().getOccupationTags();
            if (occupationTags != null) {
                // Each parent tag is checked before its sub tags, and the first id match wins; for
                // id 12, parent 3 is compared, then every sub tag of 3, before the next parent is
                // tried.
                for (OccupationTagModel parentTag : occupationTags) {
                    if (parentTag.id == occupationId) {
                        return parentTag.value;
                    }

                    //search sub tags
                    for (OccupationTagModel subTag : parentTag.values) {
                        if (subTag.id == occupationId) {
                            return subTag.value;
                        }
                    }
                }
            }
        }
        // An id found nowhere, or a null tag list from the config, gives "".
        return "";
    }

    @Override
    public boolean isAvailable() {
        // Offered only to a signed-in user whose own occupation id is not 0.
        return UserManager.getInstance().getCurrentUser() != null &&
                UserManager.getInstance().getCurrentUser().getUserOccupationId() != 0;
    }
}
