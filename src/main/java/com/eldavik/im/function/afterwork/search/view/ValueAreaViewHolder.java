/*
 * Shows a BaseSelectCriteria2 as a value row whose value area opens the criterion's option picker,
 * using the activity given through setOnItemClickListener.
 */
package com.eldavik.im.function.afterwork.search.view;

import android.view.View;

import com.eldavik.im.R;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.function.search.model.criteria.BaseSelectCriteria2;
import com.eldavik.im.function.search.model.criteria.SearchCriteria;
import com.eldavik.im.function.search.view.viewholder.TagViewHolder2;

public class ValueAreaViewHolder extends TagViewHolder2 implements AfterWorkClickableHolder, AfterWorkItemHolder {

    BaseActivity clickListener;

    public ValueAreaViewHolder(View itemView) {
        super(itemView);
        View textView = itemView.findViewById(R.id.txt_submit);
        textView.setVisibility(View.GONE);
        // The handler is attached once here and reads model and clickListener at click time, so
        // later binds and listener changes take effect without reattaching it.
        setupClickListener();
    }

    private void setupClickListener() {
        View valueArea = itemView.findViewById(R.id.rl_value_area);
        valueArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Options open only when checkUnlock, called with its dialog flag set, returns
                // false and a listener is present. Taps before setOnItemClickListener do nothing.
                if (!checkUnlock(model, true) && clickListener != null) {
                    model.prepareOptions(clickListener);
                }
            }
        });
    }


    @Override
    public void setOnItemClickListener(BaseActivity activity) {
        this.clickListener = activity;
    }

    @Override
    public void bindModel(SearchCriteria item) {
        // Items of any other type, or null, are skipped, and the row keeps its earlier binding.
        if (item != null && item instanceof BaseSelectCriteria2) {
            bindCriteria(item);
        }
    }
    @Override
    public View getItemView() {
        return itemView;
    }
}
