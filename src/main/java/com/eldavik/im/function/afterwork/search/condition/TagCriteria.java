/*
 * Builds the composite tag condition as one list whose options come from the repository's
 * condition tags. Each option shows the tag's cn_name and sends its id under
 * conditions[composite_tags][]. The create factory marks given tags as selected by id. copy,
 * copyCriteria and clone all return a copy made by the parent's copyCriteria and cast to
 * TagOptions. The condition is grouped under people.
 */
package com.eldavik.im.function.afterwork.search.condition;

import android.content.Context;

import com.eldavik.im.R;
import com.eldavik.im.core.api.model.CommonAfterWorkTag;
import com.eldavik.im.function.afterwork.search.AfterworkSearchRepository;
import com.eldavik.im.function.search.model.criteria.BaseSelectCriteria;
import com.eldavik.im.function.search.model.criteria.SearchCriteria;

import java.util.ArrayList;
import java.util.List;

public class TagCriteria extends BaseCondition {
    public TagCriteria() {
        super();
        options.add(new TagOptions());
    }

    @Override
    public int getTitleRes() {
        return R.string.after_work_condition_title_tags;
    }

    @Override
    public int getCriteriaType() {
        return ConditionCategory.people.type;
    }

    /**
     * A null list becomes empty, so the result has no tags selected.
     */
    public static TagCriteria create(List<CommonAfterWorkTag> selectedTags) {
        if (null == selectedTags) {
            selectedTags = new ArrayList<>();
        }

        TagCriteria criteria = new TagCriteria();
        // The cast assumes getSelectedOption returns the TagOptions added in the constructor.
        TagOptions options = (TagOptions) criteria.getSelectedOption();
        options.selectTags(selectedTags);
        return criteria;
    }

    public static class TagOptions extends BaseSelectCriteria {
        @Override
        protected boolean isLevel2Enabled() {
            return false;
        }

        @Override
        public int getCriteriaType() {
            return 0;
        }

        @Override
        public String getTitle(Context context) {
            return "";
        }

        @Override
        public void initOptions() {
            allOptions = new ArrayList<>();
            // Read when initOptions runs; a null tag list leaves allOptions empty.
            List<CommonAfterWorkTag> tags = AfterworkSearchRepository.getInstance().getConditionTags();

            if (null != tags) {
                for (CommonAfterWorkTag tag : tags) {
                    allOptions.add(new Option(tag.cn_name, String.valueOf(tag.id)));
                }
            }
        }

        /**
         * Calls super.copyCriteria rather than this class's override, so copyCriteria can delegate
         * here without looping back.
         */
        public TagOptions copy() {
            return (TagOptions) super.copyCriteria();
        }

        @Override
        public SearchCriteria copyCriteria() {
            return copy();
        }

        @Override
        public Object clone() throws CloneNotSupportedException {
            return copy();
        }

        @Override
        public String getParamKey() {
            return "conditions[composite_tags][]";
        }

        /**
         * Marks each option whose id appears in selectedTags; tags not in allOptions are ignored,
         * and duplicates mark once.
         */
        public void selectTags(List<CommonAfterWorkTag> selectedTags) {
            for (int i = 0; i < allOptions.size(); i++) {
                Option option = allOptions.get(i);
                for (CommonAfterWorkTag tag : selectedTags) {
                    // Parses the stored text value back into a number to compare with the id, so
                    // every option value must be numeric, as initOptions builds them from ids.
                    if (Integer.valueOf(option.queryValue).intValue() == tag.id) {
                        setOptionSelected(i, true);
                        break;
                    }
                }
            }
        }
    }
}
