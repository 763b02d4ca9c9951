/*
 * Shows a vertical list of interest rows, one per sub-criterion of a bound InterestSelection. Each
 * row displays its criterion's summary and appears selected and bold when that criterion has a
 * choice. Tapping a row asks its criterion to prepare options using the activity given to
 * setOnItemClickListener. Results routed into onActivityResult go to the first row whose criterion
 * accepts the request code, and that row is redrawn.
 */
package com.eldavik.im.function.afterwork.search.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.function.afterwork.search.condition.InterestCriteria;
import com.eldavik.im.function.search.model.criteria.BaseSelectCriteria2;
import com.eldavik.im.function.search.model.criteria.SearchCriteria;

import java.util.ArrayList;
import java.util.List;

public class InterestCriteriaView implements AfterWorkClickableHolder, AfterWorkItemHolder{

    private InterestCriteria.InterestSelection interestModel;
    private BaseActivity callback;
    private View rootView;
    private LinearLayout container;
    private List<InterestItemHolder> itemHolders;

    public InterestCriteriaView(View root) {
        this.rootView = root;
        itemHolders = new ArrayList<>();
        container = (LinearLayout) rootView.findViewById(R.id.ll_container);
    }

    @Override
    public void bindModel(SearchCriteria model) {
        // Rebinding discards the previous rows so they never accumulate; a null model leaves the
        // list empty.
        container.removeAllViews();
        itemHolders.clear();
        if(model != null) {
            interestModel = (InterestCriteria.InterestSelection) model;
            for (BaseSelectCriteria2 item : interestModel.getItems()) {
                // Inflated without a parent, so layout params are supplied explicitly when the row
                // is added: full width, content height.
                View itemView = LayoutInflater.from(rootView.getContext()).inflate(R.layout.item_after_work_interest,null);
                InterestItemHolder holder = new InterestItemHolder(itemView);
                itemHolders.add(holder);
                container.addView(holder.itemView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                holder.bindItem(item);
            }
        }
    }

    @Override
    public View getItemView() {
        return rootView;
    }

    @Override
    public void setOnItemClickListener(BaseActivity activity) {
        this.callback = activity;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored and reported as unhandled.
        if (resultCode == Activity.RESULT_OK) {
            for(InterestItemHolder holder : itemHolders) {
                // Stops at the first criterion that accepts the request code, so only one row is
                // refreshed per result; false means no row claimed it.
                if(holder.model.onActivityResult(requestCode, data)) {
                    holder.bindItem(holder.model);
                    return true;
                }
            }
        }

        return false;
    }

    private class InterestItemHolder implements View.OnClickListener {
       TextView textView;
       View itemView;
       BaseSelectCriteria2 model;

        public InterestItemHolder(View view ) {
            textView = (TextView) view.findViewById(R.id.txt_content);
            itemView = view;
            itemView.setOnClickListener(this);
        }

        /**
         * The selected state and the bold typeface both follow hasSelection, so the row style
         * matches the criterion after every rebind.
         */
        public void bindItem(BaseSelectCriteria2 model) {
            textView.setText(model.getSummary(textView.getContext()));
            this.model = model;
            if(this.model.hasSelection()) {
                textView.setSelected(true);
                textView.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                textView.setSelected(false);
                textView.setTypeface(Typeface.DEFAULT);
            }
        }

        @Override
        public void onClick(View v) {
            // Passes the stored activity, which is null until setOnItemClickListener has run.
            model.prepareOptions(callback);
        }
    }
}
