/*
 * Lists report reasons from a map keyed by row position, showing each reason's text and an arrow
 * on the last row. Clicks go to a single OnReasonClickListener with the row index and reason text.
 * The index travels from binding to the click handler through the row view's tag.
 */
package com.eldavik.im.function.report.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.core.network.config.model.CommonTagModel;

import java.util.Map;

public class ReportReasonAdapter extends RecyclerView.Adapter {

    /**
     * Looked up by adapter position, so keys must run from 0 to size minus 1 for every row to
     * bind.
     */
    private Map<Integer, ? extends CommonTagModel> tags;

    private OnReasonClickListener listener;

    public void setListener(OnReasonClickListener listener){
        this.listener = listener;
    }

    private Context context;

    public ReportReasonAdapter(Context context, Map<Integer,? extends CommonTagModel> tags){
        this.tags = tags;
        this.context = context;
    }



    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindReason((ReasonViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createReasonViewHolder(parent, viewType);
    }

    public void bindReason(ReasonViewHolder viewHolder, int index){
        if (tags != null && tags.size() > 0){
            // A missing key leaves the row without text or an index tag.
            final CommonTagModel tagModel = tags.get(index);

            if (tagModel != null){
                viewHolder.content.setText(tagModel.value);

                // The last row gets the arrow that marks the free-text reason.
                if (index == tags.size()-1){
                    viewHolder.image.setImageDrawable(context.getResources().getDrawable(R.drawable.rc_right_arrow));
                    viewHolder.image.setVisibility(View.VISIBLE);
                }

                // The click handler reads this tag to learn which reason was picked.
                viewHolder.itemView.setTag(index);
            }
        }
    }

    public ReasonViewHolder createReasonViewHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(context).inflate(R.layout.view_report_item, null);
        ReasonViewHolder reasonViewHolder = new ReasonViewHolder(view);

        return reasonViewHolder;
    }

    @Override
    public int getItemCount() {
        return tags != null ? tags.size() : 0;
    }


    /**
     * Non-static so that its click handler can read the adapter's listener and tags.
     */
    public class ReasonViewHolder extends RecyclerView.ViewHolder{

        public ImageView image;
        public TextView content;

        public ReasonViewHolder(View itemView) {
            super(itemView);
            initViews(itemView);
        }

        private void initViews(View contentView){
            image = (ImageView)contentView.findViewById(R.id.report_img);
            content = (TextView)contentView.findViewById(R.id.report_content);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unboxes the index saved in bindReason. The listener is optional, and clicks
                    // are ignored when it is not set.
                    int index = (int)itemView.getTag();
                    if (listener != null){
                        listener.onReasonSelected(index, tags.get(index).value);
                    }
                }
            });
        }
    }

    public interface OnReasonClickListener{
        void onReasonSelected(int type, String value);
    }
}
