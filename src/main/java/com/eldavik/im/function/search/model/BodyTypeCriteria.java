/*
 * Body type filter for search: options come from the "body_type" tag resource, and selections are
 * sent under conditions[habitus][]. Level 2 access is read from the habitus entry of the limit
 * config, and availability depends on the current user having a body type. The displayed summary
 * collapses selections of four or more into one label.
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

public class BodyTypeCriteria extends BaseSelectCriteria {

    @Override
    public int getCriteriaType() {
        return 1;
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.criteria_title_body_type);
    }

    @Override
    public boolean isLevel2Enabled() {
        return SearchConfigManager.getInstance().getLimitConfig().habitus.level2;
    }

    /**
     * Appends to allOptions without clearing it, and a null tag list adds nothing. Each option
     * shows the tag text and carries the tag id as a string.
     */
    @Override
    public void initOptions() {
        List<CommonTagModel> tags = ResourceManager.getInstance(RooGooApplication.getInstance2()).getTags(
                "body_type");
        if (tags != null) {
            for (CommonTagModel tag : tags) {
                allOptions.add(new Option(tag.value, String.valueOf(tag.id)));
            }
        }
    }

    @Override
    public String getParamKey() {
        return "conditions[habitus][]";
    }

    /**
     * Up to three selections are listed individually; four or more but fewer than all options
     * become one counted label, e.g. 4 of 6 formats the "some" string with 4; selecting every
     * option gives the "all" label.
     */
    @Override
    public List<String> getSelectedValues() {
        List<String> values;
        List<Option> options = getSelectedOptions();
        if (options.size() <= 3) {
            values = super.getSelectedValues();
        } else if (options.size() < allOptions.size()) {
            values = new ArrayList<>(1);
            values.add(String.format(RooGooApplication.getInstance2().getString(R.string.criteria_tag_body_type_some), options.size()));
        } else {
            values = new ArrayList<>(1);
            values.add(RooGooApplication.getInstance2().getString(R.string.criteria_tag_body_type_all));
        }
        return values;
    }

    /**
     * Offered only to a logged-in user whose own habitus value is non-zero.
     */
    @Override
    public boolean isAvailable() {
        return UserManager.getInstance().getCurrentUser() != null &&
                UserManager.getInstance().getCurrentUser().getHabitus() != 0;
    }
}
