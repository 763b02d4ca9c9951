/*
 * Defines the education condition as a single-select list of two minimum-degree choices, sent as
 * conditions[education]. Their query values are the ids at indices 1 and 2 of
 * School.EDUCATION_LIST. A limit handler is attached whose check returns whatever a fresh
 * SchoolCriteria reports from isAvailable. The condition belongs to the people category.
 */
package com.eldavik.im.function.afterwork.search.condition;

import com.eldavik.im.R;
import com.eldavik.im.function.info.school.School;
import com.eldavik.im.function.search.model.SchoolCriteria;
import com.eldavik.im.function.search.model.criteria.LimitDialogHandler;
import com.eldavik.im.function.search.model.criteria.SearchCriteria;

import java.util.ArrayList;

public class EducationCriteria extends BaseCondition {
    public EducationCriteria() {
        super();
        options.add(new EducationOptions());
        setParent(new LimitDialogHandler() {
            @Override
            public boolean isLimitExceeded(SearchCriteria criteria) {
                return new SchoolCriteria().isAvailable();
            }
        });
    }

    @Override
    public int getTitleRes() {
        return R.string.after_work_condition_title_education;
    }

    @Override
    public int getCriteriaType() {
        return ConditionCategory.people.type;
    }

    public static class EducationOptions extends OptionCriteriaBase {
        @Override
        public void initOptions() {
            allOptions = new ArrayList<>();
            // Indices 1 and 2 must exist in EDUCATION_LIST, or get throws
            // IndexOutOfBoundsException. Each id is turned into text because Option values are
            // strings.
            allOptions.add(new Option("本科及以上", String.valueOf(School.EDUCATION_LIST.get(1).id)));
            allOptions.add(new Option("硕士及以上", String.valueOf(School.EDUCATION_LIST.get(2).id)));
        }

        @Override
        public String getParamKey() {
            return "conditions[education]";
        }
    }
}
