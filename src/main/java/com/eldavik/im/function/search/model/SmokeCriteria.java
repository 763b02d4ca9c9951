/*
 * Search criterion for smoking status whose options come from the "smoke_status" tag list held by
 * ResourceManager. It is available only when the current user has a non-zero smoking value. Its
 * summary shrinks to a count or an "all" tag as more options are picked.
 */
package com.eldavik.im.function.search.model;

import android.content.Context;

import com.eldavik.im.R;
import com.eldavik.im.core.component.RooGooApplication;
import com.eldavik.im.core.component.security.user.MyInfoModel;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.network.config.model.CommonTagModel;
import com.eldavik.im.core.network.resource.ResourceManager;
import com.eldavik.im.function.search.SearchConfigManager;
import com.eldavik.im.function.search.model.criteria.BaseSelectCriteria;

import java.util.ArrayList;
import java.util.List;

public class SmokeCriteria extends BaseSelectCriteria {

    @Override
    public int getCriteriaType() {
        return 1;
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.criteria_title_smoke);
    }

    @Override
    public boolean isLevel2Enabled() {
        return SearchConfigManager.getInstance().getLimitConfig().smoking.level2;
    }

    @Override
    public void initOptions() {
        // A null tag list leaves the criterion with no options; each tag's text becomes the label
        // and its id the option value.
        List<CommonTagModel> list = ResourceManager.getInstance(RooGooApplication.getInstance2()).getTags("smoke_status");
        if (list != null) {
            for (CommonTagModel tag : list) {
                allOptions.add(new Option(tag.value, String.valueOf(tag.id)));
            }
        }
    }

    @Override
    public String getParamKey() {
        return "conditions[smokings][]";
    }

    @Override
    public float getWeight() {
        return SearchConfigManager.getInstance().getCompletePercentages().smoking;
    }

    @Override
    public boolean isAvailable() {
        MyInfoModel myInfo = UserManager.getInstance().getCurrentUser();
        // Unavailable when no user is signed in or the user's own smoking value is 0.
        return myInfo != null && myInfo.getSmoking() != 0;
    }

    @Override
    public List<String> getSelectedValues() {
        List<String> list;
        List<Option> selectedOptions = getSelectedOptions();
        // Example with five options: picking two lists both values, picking three gives one tag
        // formatted with the number 3, and picking all five gives the "all" tag. With only two
        // options in total, picking both still lists them, because this branch is checked first.
        if (selectedOptions.size() <= 2) {
            list = super.getSelectedValues();
        } else if (selectedOptions.size() < allOptions.size()) {
            list = new ArrayList<>(1);
            list.add(String.format(RooGooApplication.getInstance2().getString(R.string.criteria_tag_smoke_status_some), selectedOptions.size()));
        } else {
            list = new ArrayList<>(1);
            list.add(RooGooApplication.getInstance2().getString(R.string.criteria_tag_smoke_status_all));
        }
        return list;
    }
}
