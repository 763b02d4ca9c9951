/*
 * RecyclerView holder for a removable criterion chip. It shows the bound criterion's summary text
 * and reports both item taps and delete-icon taps to a single listener. It passes itself to that
 * listener, which can then read getCriteria. The selected state is simply the item view's selected
 * flag.
 */
package com.eldavik.im.function.search.view.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.eldavik.im.R;
import com.eldavik.im.function.search.model.criteria.SearchCriteria;

public class CriteriaButtonViewHolder extends RecyclerView.ViewHolder {

    /**
     * May be null; bindCriteria then leaves the previous text in place.
     */
    private SearchCriteria criteria;

    @BindView(R.id.txt_content)
    TextView mTxtContent;

    @BindView(R.id.img_delete)
    ImageView mImgDelete;

    private CriteriaButtonListener listener;

    private View itemView;

    public static CriteriaButtonViewHolder create(Context context) {
        // Inflated without a parent, so RecyclerView supplies the layout params when the view is
        // attached.
        View view = LayoutInflater.from(context).inflate(R.layout.view_criteria_btn, null);
        return new CriteriaButtonViewHolder(view);
    }

    public CriteriaButtonViewHolder(View v) {
        super(v);

        itemView = v;

        // Binds the fields and the delete handler before the whole-item listener is set. A tap on
        // the delete icon goes to clickDelete, not to the item listener.
        ButterKnife.bind(this, itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that arrive before setListener has been called are ignored.
                if (listener != null) {
                    listener.onClick(CriteriaButtonViewHolder.this);
                }
            }
        });
    }

    public void setSelectedState(boolean selected) {
        itemView.setSelected(selected);
    }

    public void setListener(CriteriaButtonListener listener) {
        this.listener = listener;
    }

    public void bindCriteria(SearchCriteria criteria) {
        this.criteria = criteria;
        if (criteria != null) {
            // The summary text comes from the criterion, which uses the text view's context to
            // load resources.
            mTxtContent.setText(criteria.getSummary(mTxtContent.getContext()));
        }
    }

    @OnClick(R.id.img_delete)
    public void clickDelete(View view) {
        if (listener != null) {
            listener.onDelete(this);
        }
    }

    public SearchCriteria getCriteria() {
        return this.criteria;
    }

    public interface CriteriaButtonListener {
        void onDelete(CriteriaButtonViewHolder holder);

        void onClick(CriteriaButtonViewHolder holder);
    }
}
