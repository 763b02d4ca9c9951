/*
 * Renders six interest categories from a UserModifyInfo. Five of them hold tag ids resolved
 * through ConfigManager's tag map for their TagType, and one, "other", holds free text. bindTags
 * draws all six. onActivityResult handles two requests: code 12 returns new free-text tags, and
 * code 7 returns an id list plus the TagType it belongs to. Each handler writes the new values to
 * the shared model, redraws that category, and calls saveEdit. Each category's InfoItemView shows
 * its hint only while its tag layout has no children.
 */
package com.eldavik.im.function.info;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.core.component.security.user.model.UserModifyInfo;
import com.eldavik.im.core.network.config.ConfigManager;
import com.eldavik.im.core.network.config.TagType;
import com.eldavik.im.core.network.config.model.CommonTagModel;
import com.eldavik.im.function.info.widget.InfoItemView;

import io.rong.imkit.widget.TagLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InterestTagView extends InfoBasePresenter{

    protected InfoItemView lifeItem;
    protected InfoItemView foodItem;
    protected InfoItemView travelItem;
    protected InfoItemView sportItem;
    protected InfoItemView petsItem;
    protected InfoItemView otherItem;
    private TagLayout lifeLayout;
    private TagLayout foodLayout;
    private TagLayout travelLayout;
    private TagLayout sportsLayout;
    private TagLayout petsLayout;
    private TagLayout otherLayout;

    public InterestTagView(Activity context) {
        super(context);

        lifeItem = (InfoItemView)findView(R.id.info_life); // 爱好
        foodItem = (InfoItemView)findView(R.id.info_food); // 美食
        travelItem = (InfoItemView)findView(R.id.info_travel); // 旅行
        sportItem = (InfoItemView)findView(R.id.info_sport); // 运动
        petsItem = (InfoItemView)findView(R.id.info_pets); // 宠物
        otherItem = (InfoItemView)findView(R.id.info_other); // 其他
        lifeLayout = (TagLayout)findView(R.id.life_interest_layout);
        foodLayout = (TagLayout)findView(R.id.food_interest_layout);
        travelLayout = (TagLayout)findView(R.id.travel_interest_layout);
        sportsLayout = (TagLayout)findView(R.id.sports_interest_layout);
        petsLayout = (TagLayout)findView(R.id.pets_interest_layout);
        otherLayout = (TagLayout)findView(R.id.other_interest_layout);
    }

    public void bindTags(UserModifyInfo modifyInfo) {
        updateTagLayout(lifeLayout, TagType.TAG_TYPE_LIFE, modifyInfo.getLife());
        updateTagLayout(foodLayout, TagType.TAG_TYPE_FOOD, modifyInfo.getFood());
        updateTagLayout(sportsLayout, TagType.TAG_TYPE_SPORT, modifyInfo.getSport());
        updateTagLayout(travelLayout, TagType.TAG_TYPE_TRAVEL, modifyInfo.getTravel());
        updateTagLayout(petsLayout, TagType.TAG_TYPE_PETS, modifyInfo.getPets());
        updateTextTags(otherLayout, modifyInfo.getOther());
    }

    /**
     * Replaces the free-text list on the model with the "result_tag" extra, then draws from the
     * model so view and model match.
     */
    private void updateOtherTags(Intent data) {
        getUserModifyInfo().setOther(data.getStringArrayListExtra("result_tag"));
        updateTextTags(otherLayout, getUserModifyInfo().getOther());
        saveEdit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both branches need RESULT_OK. Code 12 is the free-text editor and code 7 is the id-based
        // tag picker.
        if (resultCode == Activity.RESULT_OK && requestCode == 12) {
            updateOtherTags(data);
        } else if (resultCode == Activity.RESULT_OK && requestCode == 7) {
            TagType tagType = (TagType) data.getSerializableExtra("tag_type");
            ArrayList<Integer> ids = data.getIntegerArrayListExtra("result_tag");
            TagLayout layout = null;
            InfoItemView item = null;
            // Chooses the layout and header item for the returned category and stores the ids in
            // that category's field on the model.
            switch (tagType) {
                case TAG_TYPE_LIFE:
                    layout = lifeLayout;
                    item = lifeItem;
                    getUserModifyInfo().setLife(ids);
                    break;
                case TAG_TYPE_FOOD:
                    layout = foodLayout;
                    item = foodItem;
                    getUserModifyInfo().setFood(ids);
                    break;
                case TAG_TYPE_SPORT:
                    layout = sportsLayout;
                    item = sportItem;
                    getUserModifyInfo().setSport(ids);
                    break;
                case TAG_TYPE_TRAVEL:
                    layout = travelLayout;
                    item = travelItem;
                    getUserModifyInfo().setTravel(ids);
                    break;
                case TAG_TYPE_PETS:
                    layout = petsLayout;
                    item = petsItem;
                    getUserModifyInfo().setPets(ids);
                    break;

            }

            if (layout != null) {
                layout.removeAllViews();
                // Ids missing from the config map are skipped. With ids 4 and 99, where only 4 is
                // known, one tag is shown.
                for (Integer id : ids) {
                    CommonTagModel model = ConfigManager.getInstance().getTagMap(tagType).get(id);
                    if (model != null) {
                        layout.addView(createTagView(layout, model.value));
                    }
                }
            }

            // The hint appears only when no tag could be drawn, whether because the list was empty
            // or because every id was unknown.
            if (layout != null && layout.getChildCount() > 0) {
                if (item != null) {
                    item.setHintEnabled(false);
                }
                layout.setVisibility(View.VISIBLE);
            } else {
                if (item != null) {
                    item.setHintEnabled(true);
                }

                layout.setVisibility(View.GONE);
            }
            saveEdit();
        }
    }

    /**
     * Always toggles otherItem's hint, so it is meant for the "other" layout only.
     */
    private void updateTextTags(TagLayout tagLayout, List<String> list) {
        if (list != null && list.size() >= 0) {
            tagLayout.removeAllViews();
            for (String s : list) {
                tagLayout.addView(createTagView(tagLayout, s));
            }
        }
        // Visibility follows the child count after the update, so a null list leaves earlier tags
        // and their visibility as they were.
        if (tagLayout.getChildCount() > 0) {
            otherItem.setHintEnabled(false);
            tagLayout.setVisibility(View.VISIBLE);
        } else {
            otherItem.setHintEnabled(true);
            tagLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Resolves ids to display values through the TagType's map, keeping the order of values.
     */
    private void updateTagLayout(TagLayout layout, TagType tagType, List<Integer> values) {
        Map<Integer, ? extends CommonTagModel> map = ConfigManager.getInstance().getTagMap(tagType);
        // Children are replaced only when there are values. A null or empty list leaves the
        // current children, and the visibility below follows what remains.
        if (values != null && values.size() > 0) {
            layout.removeAllViews();
            for (Integer id : values) {
                CommonTagModel model = map.get(id);
                if (model != null) {
                    layout.addView(createTagView(layout, model.value));
                }
            }
        }

        // Maps the TagType to its header item. A type outside these five leaves item null, so only
        // the layout's visibility changes.
        InfoItemView item = null;
        if (tagType == TagType.TAG_TYPE_LIFE) {
            item = lifeItem;
        } else if (tagType == TagType.TAG_TYPE_FOOD) {
            item = foodItem;
        } else if (tagType == TagType.TAG_TYPE_TRAVEL) {
            item = travelItem;
        } else if (tagType == TagType.TAG_TYPE_SPORT) {
            item = sportItem;
        } else if (tagType == TagType.TAG_TYPE_PETS) {
            item = petsItem;
        }

        if (layout.getChildCount() > 0) {
            if (item != null) {
                item.setHintEnabled(false);
            }
            layout.setVisibility(View.VISIBLE);
        } else {
            if (item != null) {
                item.setHintEnabled(true);
            }
            layout.setVisibility(View.GONE);
        }
    }

    protected View createTagView(ViewGroup parent, String tag) {
        // Inflating against the parent without attaching gives the view the parent's layout
        // params, and the caller adds it.
        TextView lable = (TextView) getActivity().getLayoutInflater().inflate(R.layout.view_tag_new, parent, false);
        lable.setText(tag);
        return lable;
    }
}
