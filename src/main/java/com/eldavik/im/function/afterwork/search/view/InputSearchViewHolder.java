/*
 * Shows a city option row. Tapping anywhere on the row asks the bound CityCriteria.OtherCityOption
 * to prepare its options, using the activity supplied through setOnItemClickListener.
 */
package com.eldavik.im.function.afterwork.search.view;

import android.view.View;

import com.eldavik.im.R;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.function.afterwork.search.condition.CityCriteria;
import com.eldavik.im.function.search.model.criteria.SearchCriteria;
import com.eldavik.im.function.search.view.viewholder.SelectValueViewHolder;

public class InputSearchViewHolder extends SelectValueViewHolder implements View.OnClickListener, AfterWorkClickableHolder, AfterWorkItemHolder {

    private BaseActivity listener;

    public InputSearchViewHolder(View itemView) {
        super(itemView);
        View textView = itemView.findViewById(R.id.txt_submit);
        textView.setVisibility(View.GONE);
        itemView.setOnClickListener(this);
    }

    /**
     * If setOnItemClickListener was never called, prepareOptions receives null as the activity.
     */
    @Override
    public void onClick(View v) {
        // Needs bindModel to run first; otherwise otherCityOption is null.
        otherCityOption.prepareOptions(listener);
    }

    @Override
    public void bindModel(SearchCriteria item) {
        // bindCriteria runs before the cast, so the item must be a CityCriteria.OtherCityOption:
        // any other type throws ClassCastException after the row is already bound.
        bindCriteria(item);
        otherCityOption = (CityCriteria.OtherCityOption) item;
    }

    @Override
    public View getItemView() {
        return itemView;
    }

    @Override
    public void setOnItemClickListener(BaseActivity activity) {
        this.listener = activity;
    }

    CityCriteria.OtherCityOption otherCityOption;
}
