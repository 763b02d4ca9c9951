/*
 * Multi-select over the drink status tags loaded from ResourceManager, with each option labelled
 * by the tag's value and holding its id as text. The picks are summarized as tags and sent under
 * conditions[drinkings][], and the weight comes from the shared completion percentages. The
 * criterion is offered only when the current user has a nonzero drinking value.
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

/**
 * 饮酒
 */
public class DrinkingCriteria extends BaseSelectCriteria {

    @Override
    public int getCriteriaType() {
        return 1;
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.criteria_title_drink);
    }

    @Override
    public boolean isLevel2Enabled() {
        return SearchConfigManager.getInstance().getLimitConfig().drinking.level2;
    }

    @Override
    public void initOptions() {
        // A null tag list leaves allOptions empty.
        List<CommonTagModel> tags = ResourceManager.getInstance(RooGooApplication.getInstance2())
                .getTags("drink_status");
        if (tags != null) {
            for (CommonTagModel t : tags) {
                // The option value is the numeric id as a string, e.g. id 2 gives "2", and the
                // label is the tag's display text.
                allOptions.add(new Option(t.value, String.valueOf(t.id)));
            }
        }
    }

    @Override
    public String getParamKey() {
        return "conditions[drinkings][]";
    }

    @Override
    public float getWeight() {
        return SearchConfigManager.getInstance().getCompletePercentages().drinking;
    }

    @Override
    public List<String> getSelectedValues() {
        List<Option> selectedOptionList = getSelectedOptions();
        List<String> tags;
        // Up to 2 selections are listed individually. Beyond that, a count tag is shown until
        // every option is selected, and then an "all" tag is shown. If allOptions is empty, any
        // selection reaches the "all" branch.
        if (selectedOptionList.size() <= 2) {
            tags = super.getSelectedValues();
        } else if (selectedOptionList.size() < allOptions.size()) {
            tags = new ArrayList<>(1);
            // For example, 3 picks out of 5 options puts 3 into the criteria_tag_drink_status_some
            // template.
            tags.add(String.format(RooGooApplication.getInstance2().getString(R.string.criteria_tag_drink_status_some), selectedOptionList.size()));
        } else {
            tags = new ArrayList<>(1);
            tags.add(RooGooApplication.getInstance2().getString(R.string.criteria_tag_drink_status_all));
        }
        return tags;
    }

    @Override
    public boolean isAvailable() {
        // A drinking value of 0 counts as not set and hides the criterion.
        return UserManager.getInstance().getCurrentUser() != null &&
                UserManager.getInstance().getCurrentUser().getDrinking() != 0;
    }
}
