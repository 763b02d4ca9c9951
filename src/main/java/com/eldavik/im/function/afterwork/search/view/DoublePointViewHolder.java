/*
 * Presents a RangeCriteria as a two-thumb seek bar row for the after-work search, with the
 * layout's txt_submit view hidden.
 */
package com.eldavik.im.function.afterwork.search.view;

import android.view.View;

import com.eldavik.im.R;
import com.eldavik.im.function.search.model.criteria.RangeCriteria;
import com.eldavik.im.function.search.model.criteria.SearchCriteria;
import com.eldavik.im.function.search.view.viewholder.SelectBarViewHolder;

/**
 * 双端seekbar
 */
public class DoublePointViewHolder extends SelectBarViewHolder implements AfterWorkItemHolder {
    public DoublePointViewHolder(View itemView) {
        super(itemView);
        itemView.findViewById(R.id.txt_submit).setVisibility(View.GONE);
    }

    @Override
    public void bindModel(SearchCriteria item) {
        // Anything other than a RangeCriteria, including null, is skipped, so the row keeps the
        // values from its last bind.
        if (item != null && item instanceof RangeCriteria) {
            bindCriteria(item);
        }
    }

    @Override
    public View getItemView() {
        return itemView;
    }
}
