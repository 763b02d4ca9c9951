/*
 * Builds the industry condition from a fixed single-select list of occupation ids and a picker
 * that opens an edit-job screen for a custom choice; both send conditions[user_occupation_id]. The
 * picker launches the screen with request code 13108, and onActivityResult must receive that same
 * code to store the returned id as its one item. A limit handler is attached whose check returns a
 * fresh OccupationCriteria2's isAvailable result. The condition sits in the people category.
 */
package com.eldavik.im.function.afterwork.search.condition;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.eldavik.im.R;
import com.eldavik.im.function.info.activity.EditJobActivity;
import com.eldavik.im.function.search.model.OccupationCriteria2;
import com.eldavik.im.function.search.model.criteria.LimitDialogHandler;
import com.eldavik.im.function.search.model.criteria.SearchCriteria;

import java.util.ArrayList;

public class IndustryCriteria extends BaseCondition {
    public IndustryCriteria() {
        super();
        options.add(new IndustryOptions());
        options.add(new IndustryPicker());
        setParent(new LimitDialogHandler() {
            @Override
            public boolean isLimitExceeded(SearchCriteria criteria) {
                OccupationCriteria2 occupationCriteria2 = new OccupationCriteria2();
                return occupationCriteria2.isAvailable();
            }
        });
    }

    @Override
    public int getTitleRes() {
        return R.string.after_work_condition_title_industry;
    }

    @Override
    public int getCriteriaType() {
        return ConditionCategory.people.type;
    }

    /**
     * Holds the id last returned by the job screen as its single Integer item.
     */
    public static class IndustryPicker extends OccupationCriteria2 {
        @Override
        protected Class<Integer> getItemClass() {
            return Integer.class;
        }

        @Override
        public String getTitle(Context context) {
            return context.getResources().getString(R.string.condition_tag_name_customer);
        }

        @Override
        public String getKey() {
            return "conditions[user_occupation_id]";
        }

        @Override
        public void prepareOptions(Context context) {
            // The context must be an Activity, because the result comes back through
            // startActivityForResult; any other Context makes this cast throw ClassCastException.
            Activity activity = (Activity) context;
            Intent intent = new Intent(context, EditJobActivity.class);
            intent.putExtra("add_empty_option", isRegistered());
            // The current id is passed only when one is stored; with an empty or null list, no
            // content_tag extra is sent.
            if (items != null && items.size() > 0) {
                intent.putExtra("content_tag", ((Integer) items.get(0)).intValue());
            }
            // the same request code is checked in onActivityResult
            activity.startActivityForResult(intent, 13108);
        }

        @Override
        public boolean onActivityResult(int requestCode, Intent data) {
            boolean done = false;
            if (requestCode == 13108) {
                // A missing result_tag_id gives 0. The list is replaced rather than appended to,
                // so a second pick overwrites the first.
                int value = data.getIntExtra("result_tag_id", 0);
                items = new ArrayList<>();
                items.add(value);
                done = true;
            }

            return done;
        }
    }

    public static class IndustryOptions extends OptionCriteriaBase {
        @Override
        public void initOptions() {
            allOptions = new ArrayList<>();
            // Each value is an occupation id sent as text, and each label is the name shown.
            allOptions.add(new Option("学生", "107"));
            allOptions.add(new Option("高新科技", "3"));
            allOptions.add(new Option("互联网", "4"));
            allOptions.add(new Option("金融", "14"));
            allOptions.add(new Option("艺术娱乐", "50"));
            allOptions.add(new Option("教育", "34"));
            allOptions.add(new Option("医疗服务", "41"));
            allOptions.add(new Option("地产建筑", "109"));
            allOptions.add(new Option("公共服务", "77"));
        }

        @Override
        public String getParamKey() {
            return "conditions[user_occupation_id]";
        }
    }
}
