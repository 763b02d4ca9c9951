/*
 * Filters by pet tags and keeps the chosen tag ids as Integer items. prepareOptions opens
 * SelectInterestActivity for the pets tag type under request code 13122, and onActivityResult
 * takes the chosen ids back. Ids are resolved to names through the pets tag map from
 * ConfigManager. Both the label and the item value are that name.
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

/**
 * 宠物
 */
public class PetCriteria extends BaseSelectCriteria2 {
    @Override
    public String toLabel(Serializable value) {
        // The value must be an Integer tag id; other types throw ClassCastException.
        return findPetTagName((Integer)value);
    }

    @Override
    public String getItemValue(Serializable value) {
        // Items are sent by name rather than id, so an id missing from the config sends "".
        return toDisplayName((Integer)value);
    }

    @Override
    public int getCriteriaType() {
        return 16;
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.criteria_title_interest_pets);
    }

    @Override
    public boolean isLevel2Enabled() {
        return SearchConfigManager.getInstance().getLimitConfig().pet.level2;
    }

    @Override
    public String getKey() {
        return "conditions[pet_tags][]";
    }

    public String toDisplayName(Integer item) {
        return findPetTagName(item);
    }

    @Override
    public void prepareOptions(Context context) {
        Activity activity = (Activity) context;
        Intent intent = new Intent(activity, SelectInterestActivity.class);
        intent.putExtra("tag_type", TagType.TAG_TYPE_PETS);
        // The current ids are handed to the picker, and the result is read back under
        // "result_tag".
        intent.putExtra("content_tag", items);
        activity.startActivityForResult(intent, 13122);
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean onActivityResult(int requestCode, Intent data) {
        boolean handled = false;
        if (requestCode == 13122) {
            handled = true;
            ArrayList<Integer> result = data.getIntegerArrayListExtra("result_tag");
            // A null list keeps the current selection; an empty list clears it.
            if (result != null) {
                items = result;
            }
        }
        return handled;
    }

    public String findPetTagName(Integer tagId) {
        Map<Integer, ? extends CommonTagModel> commonTagMaps = ConfigManager.getInstance()
                .getTagsByType(TagType.TAG_TYPE_PETS);
        // containsKey guards the lookup, so an unknown id gives "" instead of reading an absent
        // entry.
        if (commonTagMaps.containsKey(tagId)) {
            return commonTagMaps.get(tagId).value;
        }
        return "";
    }

    @Override
    public float getWeight() {
        return SearchConfigManager.getInstance().getCompletePercentages().pet_tags;
    }

    @Override
    public List<String> getSelectedValues() {
        List<String> result;
        // Up to four pets are listed by the parent. Five or more become one summary string, so
        // eight pets give the template formatted with 8.
        if (items.size() < 5) {
            result = super.getSelectedValues();
        } else {
            result = new ArrayList<>(1);
            String template = RooGooApplication.getInstance2().getString(R.string.criteria_tag_pet_some);
            result.add(String.format(template, getItemsCopy().size()));
        }
        return result;
    }

    @Override
    public boolean isAvailable() {
        // Offered only when a user is signed in and that user's own pet list is non-null and
        // non-empty.
        return UserManager.getInstance().getCurrentUser() != null &&
                UserManager.getInstance().getCurrentUser().getPetList() != null &&
                !UserManager.getInstance().getCurrentUser().getPetList().isEmpty();
    }

    @Override
    public String getDisplayTitle(Context context) {
        // The button title string is placed before the plain title.
        return context.getString(R.string.criteria_btn_title) + getTitle(context);
    }
}
