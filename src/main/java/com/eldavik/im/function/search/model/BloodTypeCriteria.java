/*
 * Blood type filter for search: options are loaded from the "blood_type" tag resource into
 * allOptions, and selections are sent under conditions[blood_types][]. Level 2 access, weight and
 * availability all come from shared singletons (the search config and the current user), so they
 * reflect state at call time. The displayed summary collapses longer selections into one label.
 */
package com.eldavik.im.function.search.model;

import android.content.Context;

import com.eldavik.im.R;
import com.eldavik.im.core.component.RooGooApplication;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.network.config.model.CommonTagModel;
import com.eldavik.im.core.network.resource.ResourceManager;
import com.eldavik.im.function.search.SearchConfigManager;
import com.eldavik.im.function.search.model.criteria.BaseSelectCriteria;

import java.util.ArrayList;
import java.util.List;

public class BloodTypeCriteria extends BaseSelectCriteria {

    @Override
    public int getCriteriaType() {
        return 1;
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.criteria_title_blood);
    }

    @Override
    public boolean isLevel2Enabled() {
        return SearchConfigManager.getInstance().getLimitConfig().blood_type.level2;
    }

    /**
     * Appends to allOptions without clearing it first, and a null tag list adds nothing. Each
     * option shows the tag text and carries the tag id converted to a string.
     */
    @Override
    public void initOptions() {
        List<CommonTagModel> tags = ResourceManager.getInstance(RooGooApplication.getInstance2()).getTags(
                "blood_type");
        if (tags != null) {
            for (CommonTagModel tag : tags) {
                allOptions.add(new Option(tag.value, String.valueOf(tag.id)));
            }
        }
    }

    @Override
    public String getParamKey() {
        return "conditions[blood_types][]";
    }

    @Override
    public float getWeight() {
        return SearchConfigManager.getInstance().getCompletePercentages().blood_type;
    }

    /**
     * Up to two selections are listed individually; three or more but fewer than all options
     * become one counted label, e.g. 3 of 4 types formats the "some" string with 3; selecting
     * every option gives the single "all" label. With nothing selected the parent's result is
     * returned.
     */
    @Override
    public List<String> getSelectedValues() {
        List<String> values;
        List<Option> options = getSelectedOptions();
        if (options.size() <= 2) {
            values = super.getSelectedValues();
        } else if (options.size() < allOptions.size()) {
            values = new ArrayList<>(1);
            values.add(String.format(RooGooApplication.getInstance2().getString(R.string.criteria_tag_blood_type_some), options.size()));
        } else {
            values = new ArrayList<>(1);
            values.add(RooGooApplication.getInstance2().getString(R.string.criteria_tag_blood_type_all));
        }
        return values;
    }

    /**
     * Offered only to a logged-in user whose own blood type is set, meaning non-zero.
     */
    @Override
    public boolean isAvailable() {
        return UserManager.getInstance().getCurrentUser() != null &&
                UserManager.getInstance().getCurrentUser().getBloodType() != 0;
    }

    /**
     * Lays out the blood type options three to a row.
     */
    @Override
    public int getOptionsPerRow() {
        return 3;
    }
}
