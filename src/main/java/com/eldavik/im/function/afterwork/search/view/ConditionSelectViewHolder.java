/*
 * Renders a BaseSelectCriteria as a vertical list of option rows and toggles options on tap.
 * bindModel inflates one row per option with the option's text and makes this holder each row's
 * click listener. Selection state lives only in the model; refreshSelection copies it onto each
 * row's selected flag. onClick maps a tapped row to its option by child position, so row order
 * must match option indexes.
 */
package com.eldavik.im.function.afterwork.search.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eldavik.im.R;
import com.eldavik.im.function.search.model.criteria.BaseSelectCriteria;
import com.eldavik.im.function.search.model.criteria.SearchCriteria;

public class ConditionSelectViewHolder implements View.OnClickListener, AfterWorkItemHolder {

    @BindView(R.id.option_container)
    LinearLayout mLlBtnContainer;
    BaseSelectCriteria model;
    private View itemView;

    public ConditionSelectViewHolder(View itemView) {
        ButterKnife.bind(this, itemView);
        this.itemView = itemView;
    }

    @Override
    public void bindModel(SearchCriteria model) {
        // Null or non-select criteria are ignored, and any rows from an earlier bind stay as they
        // are.
        if (model == null || !(model instanceof BaseSelectCriteria)) {
            return;
        }
        // Clearing first keeps a rebind from appending a second set of rows.
        mLlBtnContainer.removeAllViews();
        this.model = (BaseSelectCriteria) model;
        LayoutInflater inflater = LayoutInflater.from(itemView.getContext());
        for (int i = 0; i < this.model.getOptionCount(); i++) {
            View v = inflater.inflate(R.layout.after_work_select_item, null);
            mLlBtnContainer.addView(v, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView textView = (TextView) v.findViewById(R.id.txt_option_name);
            textView.setText(this.model.getOptionValue(i));
            v.setOnClickListener(this);
        }
        refreshSelection();
    }

    @Override
    public View getItemView() {
        return itemView;
    }

    private void refreshSelection() {
        // Assumes the container holds exactly one child per option, in option order, as bindModel
        // builds it.
        for (int i = 0; i < model.getOptionCount(); i++) {
            mLlBtnContainer.getChildAt(i).setSelected(model.isOptionSelected(i));
        }
    }

    @Override
    public void onClick(View view) {
        int index = mLlBtnContainer.indexOfChild(view);
        // Tapping toggles the option. In single-select mode, a selection first clears every
        // option, but a deselection clears only the tapped one. For example, with A selected,
        // tapping B gives B alone, and tapping B again leaves nothing selected.
        boolean select = !model.isOptionSelected(index);
        if (select && model.isSingleSelect()) {
            // 如果开启了isSingleSelect，单选时需要清除其他选择
            for (int i = 0; i < model.getOptionCount(); i++) {
                model.setOptionSelected(i, false);
            }
        }
        model.setOptionSelected(index, select);
        refreshSelection();
    }
}
