/*
 * Multi-select over the relationship status tags loaded from ResourceManager, with each option's
 * value being its tag id as text. The picks are sent under conditions[emotional_states][] and
 * weighted from the shared completion percentages. The criterion is offered only when the current
 * user's emotional state is nonzero.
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
 * 感情状态
 */
public class EmotionCriteria extends BaseSelectCriteria {

    @Override
    public int getCriteriaType() {
        return 1;
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.criteria_title_emotion);
    }

    @Override
    public boolean isLevel2Enabled() {
        return SearchConfigManager.getInstance().getLimitConfig().emotional_state.level2;
    }

    @Override
    public void initOptions() {
        List<CommonTagModel> tags = ResourceManager.getInstance(RooGooApplication.getInstance2())
                .getTags("relationship_status");
        // A null tag list leaves allOptions empty.
        if (tags != null) {
            for (CommonTagModel t : tags) {
                allOptions.add(new Option(t.value, String.valueOf(t.id)));
            }
        }
    }

    @Override
    public String getParamKey() {
        return "conditions[emotional_states][]";
    }

    @Override
    public float getWeight() {
        return SearchConfigManager.getInstance().getCompletePercentages().emotional_state;
    }

    @Override
    public List<String> getSelectedValues() {
        List<String> tags;
        // With fewer picks than options the base class lists each one; otherwise one "all" tag is
        // shown. With no options loaded, 0 < 0 is false, so even an empty selection gets the "all"
        // tag.
        if (getSelectedOptions().size() < allOptions.size()) {
            tags = super.getSelectedValues();
        } else {
            tags = new ArrayList<>(1);
            tags.add(RooGooApplication.getInstance2().getString(R.string.criteria_tag_emotion_status_all));
        }
        return tags;
    }

    @Override
    public boolean isAvailable() {
        // An emotional state of 0 counts as not set and hides the criterion.
        return UserManager.getInstance().getCurrentUser() != null &&
                UserManager.getInstance().getCurrentUser().getEmotionalState() != 0;
    }
}
