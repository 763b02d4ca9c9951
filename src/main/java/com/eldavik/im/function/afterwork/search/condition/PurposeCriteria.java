/*
 * Builds the purpose condition as one list whose options are loaded from the repository's
 * recommend tags. Each option shows the tag's cn_name and sends its id under
 * conditions[purpose_tags][]. The create factory marks given tags as selected by matching ids. The
 * summary lists the selected names, or the unlimited text when none are selected. The condition
 * belongs to the activity category.
 */
package com.eldavik.im.function.afterwork.search.condition;

import android.content.Context;

import com.eldavik.im.R;
import com.eldavik.im.core.api.model.CommonAfterWorkTag;
import com.eldavik.im.function.afterwork.search.AfterworkSearchRepository;
import com.eldavik.im.function.search.model.criteria.BaseSelectCriteria;

import java.util.ArrayList;
import java.util.List;

public class PurposeCriteria extends BaseCondition {
    public PurposeCriteria() {
        super();
        options.add(new PurposeOptions());
    }

    @Override
    public int getTitleRes() {
        return R.string.after_work_condition_title_operate_tags;
    }

    @Override
    public int getCriteriaType() {
        return ConditionCategory.activity.type;
    }

    /**
     * A null list is treated as empty, which builds the condition with nothing selected.
     */
    public static PurposeCriteria create(List<CommonAfterWorkTag> selectedTags) {
        if (null == selectedTags) {
            selectedTags = new ArrayList<>();
        }

        PurposeCriteria criteria = new PurposeCriteria();
        // Takes the first option directly, which is the PurposeOptions added in the constructor.
        PurposeOptions options = (PurposeOptions) criteria.options.get(0);
        options.selectTags(selectedTags);
        return criteria;
    }

    public static class PurposeOptions extends BaseSelectCriteria {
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
            // The options reflect the repository at the moment initOptions runs. A null tag list
            // leaves the list empty, so nothing can be picked.
            List<CommonAfterWorkTag> tags = AfterworkSearchRepository.getInstance().getRecommendTags();

            if (null != tags) {
                for (CommonAfterWorkTag tag : tags) {
                    allOptions.add(new Option(tag.cn_name, String.valueOf(tag.id)));
                }
            }
        }

        @Override
        public String getParamKey() {
            return "conditions[purpose_tags][]";
        }

        @Override
        public String getSummary(Context context) {
            StringBuilder sb = new StringBuilder();
            sb.append(getDisplayTitle(context));
            sb.append("：");

            List<Option> options = getSelectedOptions();
            if (options.size() == 0) {
                sb.append(context.getString(R.string.criteria_unlimited));
            } else {
                appendOptionNames(sb, options, context);
            }

            return sb.toString();
        }

        /**
         * Marks every option whose numeric value equals some tag's id. Tags with no matching
         * option do nothing, and selection is only added here, never cleared. Integer.valueOf
         * would throw NumberFormatException on a non-numeric value, but initOptions builds every
         * value from an id.
         */
        public void selectTags(List<CommonAfterWorkTag> selectedTags) {
            for (int i = 0; i < allOptions.size(); i++) {
                Option option = allOptions.get(i);
                for (CommonAfterWorkTag tag : selectedTags) {
                    if (Integer.valueOf(option.queryValue).intValue() == tag.id) {
                        setOptionSelected(i, true);
                        break;
                    }
                }
            }
        }
    }
}
