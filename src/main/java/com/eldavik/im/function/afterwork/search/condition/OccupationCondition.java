/*
 * Defines a people-category occupation condition with two options that share the request key
 * "conditions[occupation]". The first is a fixed list of occupation labels. The second is a picker
 * that opens EditOccupationActivity and keeps the single tag id it returns. The picker works in
 * two steps: prepareOptions starts the activity with request code 0x3335, and onActivityResult
 * with that same code replaces the stored items. The constructor installs a LimitDialogHandler
 * whose limit check returns isAvailable from a newly created OccupationCriteria.
 */
package com.eldavik.im.function.afterwork.search.condition;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.eldavik.im.R;
import com.eldavik.im.function.info.activity.EditOccupationActivity;
import com.eldavik.im.function.search.model.OccupationCriteria;
import com.eldavik.im.function.search.model.criteria.BaseSelectCriteria;
import com.eldavik.im.function.search.model.criteria.LimitDialogHandler;
import com.eldavik.im.function.search.model.criteria.SearchCriteria;

import java.util.ArrayList;

public class OccupationCondition extends BaseCondition {

    public OccupationCondition() {
        options.add(new OccupationOptions());
        options.add(new OccupationPicker());
        // Called after both options are in `options`, so whatever this propagates can reach them.
        setParent(new LimitDialogHandler() {
            @Override
            public boolean isLimitExceeded(SearchCriteria source) {
                return new OccupationCriteria().isAvailable();
            }
        });
    }

    @Override
    public int getTitleRes() {
        return R.string.after_work_condition_title_work_content;
    }

    /**
     * Fixed occupation choices; each option's second argument is the query value sent under
     * conditions[occupation].
     */
    public static class OccupationOptions extends OptionCriteriaBase {

        @Override
        public String getParamKey() {
            return "conditions[occupation]";
        }

        @Override
        public void initOptions() {
            // Assigns a fresh list on every call, so calling initOptions again does not duplicate
            // entries.
            allOptions = new ArrayList<>();
            allOptions.add(new BaseSelectCriteria.Option("技术人员", "37073"));
            allOptions.add(new BaseSelectCriteria.Option("工程师", "37067"));
            allOptions.add(new BaseSelectCriteria.Option("销售", "37058"));
            allOptions.add(new BaseSelectCriteria.Option("教师", "46908"));
            allOptions.add(new BaseSelectCriteria.Option("设计师", "37068"));
            allOptions.add(new BaseSelectCriteria.Option("医务工作者", "38147"));
            allOptions.add(new BaseSelectCriteria.Option("行政", "37064"));
            allOptions.add(new BaseSelectCriteria.Option("市场", "37055"));
            allOptions.add(new BaseSelectCriteria.Option("创始人", "37052"));
            allOptions.add(new BaseSelectCriteria.Option("运营", "37069"));
            allOptions.add(new BaseSelectCriteria.Option("高管", "37051"));
            allOptions.add(new BaseSelectCriteria.Option("产品", "37056"));
        }
    }

    public static class OccupationPicker extends OccupationCriteria {

        @Override
        public String getTitle(Context context) {
            return context.getResources().getString(R.string.condition_tag_name_customer);
        }

        @Override
        public String getKey() {
            return "conditions[occupation]";
        }

        @Override
        public void prepareOptions(Context context) {
            // The context must be an Activity because the result comes back through
            // startActivityForResult; any other context makes this cast throw ClassCastException.
            Activity activity = (Activity)context;
            Intent intent = new Intent(context, EditOccupationActivity.class);
            // Passes isRegistered as the flag for whether the editor offers an empty choice.
            intent.putExtra("add_empty_option", isRegistered());
            // Sends the current tag only when one is held. The first item is cast to Integer,
            // which matches what getItemClass declares.
            if(items != null && items.size() > 0) {
                intent.putExtra("content_tag", ((Integer) items.get(0)).intValue());
            }
            // This request code must stay equal to the one checked in onActivityResult, or results
            // are never picked up.
            activity.startActivityForResult(intent, 0x3335);
        }


        @Override
        public boolean onActivityResult(int code, Intent data) {
            if(code == 0x3335) {
                // If the extra is missing, the tag defaults to 0 and is still stored. The list is
                // rebuilt, so at most one tag is ever held.
                int tag = data.getIntExtra("result_tag_id", 0);
                items = new ArrayList<>();
                items.add(tag);
                return true;
            }
            // Any other request code leaves `items` untouched and reports that the result was not
            // handled.
            return false;
        }

        @Override
        protected Class<Integer> getItemClass() {
            return Integer.class;
        }
    }

    @Override
    public int getCriteriaType() {
        return BaseCondition.ConditionCategory.people.type;
    }
}
