/*
 * Offers the twelve constellations as a multi-select criterion on BaseSelectCriteria, and each
 * option uses the same localized name as both its label and its value. initOptions fills the
 * inherited allOptions, and getParamKey names the request parameter. getSelectedValues turns the
 * current picks into summary tags, and options are laid out three to a row.
 */
package com.eldavik.im.function.search.model;

import android.content.Context;

import com.eldavik.im.R;
import com.eldavik.im.core.component.RooGooApplication;
import com.eldavik.im.function.search.SearchConfigManager;
import com.eldavik.im.function.search.model.criteria.BaseSelectCriteria;

import java.util.ArrayList;
import java.util.List;

/**
 * 星座
 */
public class ConstellationCriteria extends BaseSelectCriteria {

    @Override
    public int getCriteriaType() {
        return 1;
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.criteria_title_constellation);
    }

    @Override
    public boolean isLevel2Enabled() {
        return SearchConfigManager.getInstance().getLimitConfig().constellation.level2;
    }

    @Override
    public void initOptions() {
        // Uses the application context because initOptions receives no Context.
        Context context = RooGooApplication.getInstance2();
        // The twelve options are added in zodiac order; getTags compares the selected count with
        // allOptions.size(), which is 12 here.
        allOptions.add(new Option(context.getString(R.string.aries), context.getString(R.string.aries)));
        allOptions.add(new Option(context.getString(R.string.taurus), context.getString(R.string.taurus)));
        allOptions.add(new Option(context.getString(R.string.gemini), context.getString(R.string.gemini)));
        allOptions.add(new Option(context.getString(R.string.cancer), context.getString(R.string.cancer)));
        allOptions.add(new Option(context.getString(R.string.leo), context.getString(R.string.leo)));
        allOptions.add(new Option(context.getString(R.string.virgo), context.getString(R.string.virgo)));
        allOptions.add(new Option(context.getString(R.string.libra), context.getString(R.string.libra)));
        allOptions.add(new Option(context.getString(R.string.scorpio), context.getString(R.string.scorpio)));
        allOptions.add(new Option(context.getString(R.string.sagittarius), context.getString(R.string.sagittarius)));
        allOptions.add(new Option(context.getString(R.string.capricorn), context.getString(R.string.capricorn)));
        allOptions.add(new Option(context.getString(R.string.aquarius), context.getString(R.string.aquarius)));
        allOptions.add(new Option(context.getString(R.string.pisces), context.getString(R.string.pisces)));
    }

    @Override
    public String getParamKey() {
        return "conditions[constellations][]";
    }

    @Override
    public List<String> getSelectedValues() {
        List<Option> selectedOptionList = getSelectedOptions();
        List<String> tags;
        // Up to three picks are listed one by one by the base class. From 4 to 11 picks one count
        // tag is shown, and all 12 give a single "all" tag.
        if (selectedOptionList.size() <= 3) {
            tags = super.getSelectedValues();
        } else if (selectedOptionList.size() < allOptions.size()) {
            tags = new ArrayList<>(1);
            // For example, 5 picks puts 5 into the criteria_tag_constellation_some template.
            tags.add(String.format(RooGooApplication.getInstance2().getString(R.string.criteria_tag_constellation_some), selectedOptionList.size()));
        } else {
            tags = new ArrayList<>(1);
            // This branch also catches any count above allOptions.size().
            tags.add(RooGooApplication.getInstance2().getString(R.string.criteria_tag_constellation_all));
        }
        return tags;
    }

    @Override
    public int getOptionsPerRow() {
        return 3;
    }
}
