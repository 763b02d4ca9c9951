/*
 * A food criterion that keeps the chosen food tag ids in the inherited items list. prepareOptions
 * opens SelectInterestActivity for food tags with the current ids, and onActivityResult takes the
 * edited id list back under request code 13121. Ids become labels through the food tag map from
 * ConfigManager. Fewer than five picks are listed by label, and five or more are summarized in one
 * count tag. The criterion is offered only when the current user has a nonempty food list.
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 喜欢的食物
 */
public class FoodCriteria extends BaseSelectCriteria2<Integer> {

    @Override
    public int getCriteriaType() {
        return 16;
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.criteria_title_interest_food);
    }

    @Override
    public String getDisplayTitle(Context context) {
        // The display title is the criteria_btn_title text followed directly by the plain title.
        return context.getString(R.string.criteria_btn_title) + getTitle(context);
    }

    @Override
    public boolean isLevel2Enabled() {
        return SearchConfigManager.getInstance().getLimitConfig().food.level2;
    }

    @Override
    public String getKey() {
        return "conditions[food_tags][]";
    }

    @Override
    public String toLabel(Integer integer) {
        return getItemValue(integer);
    }

    @Override
    public void prepareOptions(Context context) {
        // The cast requires an Activity context; any other Context type throws ClassCastException.
        Activity activity = (Activity) context;
        Intent intent = new Intent(activity, SelectInterestActivity.class);
        intent.putExtra("tag_type", TagType.TAG_TYPE_FOOD);
        intent.putExtra("content_tag", items);
        activity.startActivityForResult(intent, 13121);
    }

    @Override
    public boolean onActivityResult(int requestCode, Intent data) {
        if (13121 == requestCode) {
            ArrayList<Integer> modifiedFoods = data.getIntegerArrayListExtra("result_tag");
            // A result without a list keeps the current items, but the request is still reported
            // as handled.
            if (modifiedFoods != null) {
                items = modifiedFoods;
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public String getItemValue(Integer id) {
        final Map<Integer, ? extends CommonTagModel> foods = ConfigManager.getInstance().getTagMap(TagType.TAG_TYPE_FOOD);
        // An id that is not in the food tag map gives an empty label rather than null.
        if (foods.containsKey(id)) {
            return foods.get(id).value;
        } else {
            return "";
        }
    }

    @Override
    public float getWeight() {
        return SearchConfigManager.getInstance().getCompletePercentages().food_tags;
    }

    @Override
    public List<String> getSelectedValues() {
        List<String> tags;
        // For example, 4 ids are listed by label, while 5 ids give one tag with 5 put into the
        // criteria_tag_food_some template.
        if (items.size() < 5) {
            tags = super.getSelectedValues();
        } else {
            tags = new ArrayList<>(1);
            tags.add(String.format(RooGooApplication.getInstance2().getString(R.string.criteria_tag_food_some),
                    getItemsCopy().size()));
        }
        return tags;
    }

    @Override
    public boolean isAvailable() {
        // The criterion is hidden for a missing user or a null or empty food list.
        return UserManager.getInstance().getCurrentUser() != null &&
                UserManager.getInstance().getCurrentUser().getFoodList() != null &&
                !UserManager.getInstance().getCurrentUser().getFoodList().isEmpty();
    }
}
