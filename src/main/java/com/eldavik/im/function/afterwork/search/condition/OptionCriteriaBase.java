/*
 * Base for the fixed choice lists in these conditions. It limits selection to one option, turns
 * off the second level, reports criteria type 0 and uses the shared hot-options title.
 * copyCriteria and clone both route to copy, which delegates to the parent's copyCriteria and
 * casts the result to this type.
 */
package com.eldavik.im.function.afterwork.search.condition;

import android.content.Context;

import com.eldavik.im.R;
import com.eldavik.im.function.search.model.criteria.BaseSelectCriteria;
import com.eldavik.im.function.search.model.criteria.SearchCriteria;

public abstract class OptionCriteriaBase extends BaseSelectCriteria {
    public OptionCriteriaBase() {
        // Together with isSingleSelect, this allows at most one choice.
        selectLimit = 1;
    }

    @Override
    protected boolean isLevel2Enabled() {
        return false;
    }

    @Override
    public boolean isSingleSelect() {
        return true;
    }

    @Override
    public int getCriteriaType() {
        return 0;
    }

    @Override
    public String getTitle(Context context) {
        return context.getResources().getString(R.string.after_work_hot_options_tag);
    }

    public OptionCriteriaBase copy() {
        return (OptionCriteriaBase) super.copyCriteria();
    }

    /**
     * Routes through copy, which calls super.copyCriteria, so this override does not recurse
     * into itself.
     */
    @Override
    public SearchCriteria copyCriteria() {
        return copy();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }
}
