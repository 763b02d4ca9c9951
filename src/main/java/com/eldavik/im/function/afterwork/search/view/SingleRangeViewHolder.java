/*
 * Shows a CountCriteria as a single-thumb range row without the txt_submit view, keeping its label
 * text and criteria view in step with the bound item.
 */
package com.eldavik.im.function.afterwork.search.view;

import android.view.View;

import com.eldavik.im.R;
import com.eldavik.im.function.search.model.criteria.CountCriteria;
import com.eldavik.im.function.search.model.criteria.SearchCriteria;
import com.eldavik.im.function.search.view.viewholder.DistanceViewHolder;

/**
 * 单端seekbar
 */
public class SingleRangeViewHolder extends DistanceViewHolder implements AfterWorkItemHolder {

    public SingleRangeViewHolder(View itemView) {
        super(itemView);
        itemView.findViewById(R.id.txt_submit).setVisibility(View.GONE);
    }

    @Override
    public void bindModel(SearchCriteria item) {
        // Items of any other type, or null, are ignored, and the row keeps its previous binding.
        if (item != null && item instanceof CountCriteria) {
            bindCriteria(item);
        }
    }

    @Override
    protected void updateLabelPosition(int progress) {
        // The text is taken from the bound item's label before the superclass handles the new
        // progress.
        heightText.setText(item.getLabel(heightText.getContext()));
        super.updateLabelPosition(progress);
    }

    @Override
    protected boolean checkUnlock(SearchCriteria item, boolean needDialog) {
        // A true result from the superclass triggers refreshCriteria; the result itself is
        // returned unchanged.
        boolean checked = super.checkUnlock(item, needDialog);
        if (checked){
            refreshCriteria();
        }
        return checked;
    }

    @Override
    public View getItemView() {
        return itemView;
    }
}
