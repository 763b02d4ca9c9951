/*
 * Multi-select over the education levels in School.EDUCATION_LIST, laid out three per row and sent
 * under conditions[educations][]. Its level-2 check allows for a missing education_background
 * entry in the limit config. The criterion is offered only when one of the current user's schools
 * has a nonzero education background.
 */
package com.eldavik.im.function.search.model;

import android.content.Context;

import com.eldavik.im.R;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.network.config.model.CommonTagModel;
import com.eldavik.im.function.info.school.School;
import com.eldavik.im.function.search.SearchConfigManager;
import com.eldavik.im.function.search.model.criteria.BaseSelectCriteria;

import java.util.List;

/**
 * 教育背景
 */
public class EducationCriteria extends BaseSelectCriteria {

    @Override
    public int getCriteriaType() {
        return 8;
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.criteria_title_education);
    }

    @Override
    public boolean isLevel2Enabled() {
        // A null config entry gives false instead of a NullPointerException on the nested field.
        if (SearchConfigManager.getInstance().getLimitConfig().education_background != null) {
            return SearchConfigManager.getInstance().getLimitConfig().education_background.level2;
        }
        return false;
    }

    @Override
    public void initOptions() {
        for (CommonTagModel educationTag : School.EDUCATION_LIST) {
            // Each option's value is the tag id as text and its label is the tag's display value.
            allOptions.add(new Option(educationTag.value, String.valueOf(educationTag.id)));
        }
    }

    @Override
    public String getParamKey() {
        return "conditions[educations][]";
    }

    @Override
    public int getOptionsPerRow() {
        return 3;
    }

    @Override
    public boolean isAvailable() {
        if (UserManager.getInstance().getCurrentUser() == null) {
            return false;
        }
        // The loop returns at the first school with a nonzero background; a null or empty list, or
        // all zeros, falls through to false.
        final List<School> schools = UserManager.getInstance().getCurrentUser().getSchools();
        if (schools != null) {
            for (School s : schools) {
                if (s.education_background != 0) {
                    return true;
                }
            }
        }
        return false;
    }
}
