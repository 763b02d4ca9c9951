/*
 * Lists flat occupation tags in a RecyclerView with two modes. In select mode a tap toggles the
 * tag id in selectedIds and redraws the list. Otherwise the tag's value and id are returned to the
 * activity as "result_tag" and "result_tag_id" and the activity finishes. A pick shows only as the
 * selected state of the name view.
 */
package com.eldavik.im.function.info.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eldavik.im.R;
import com.eldavik.im.core.network.config.model.CommonTagModel;

import java.util.ArrayList;
import java.util.List;

public class EditOccupationListAdapter extends RecyclerView.Adapter {

    private Activity activity;

    private List<CommonTagModel> tags;
    private ArrayList<Integer> selectedIds;

    private boolean selectMode = false;

    public EditOccupationListAdapter(Activity activity, List<CommonTagModel> tags) {
        this.activity = activity;
        this.tags = tags;
        selectedIds = new ArrayList<Integer>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        return new ViewHolder(layoutInflater.inflate(R.layout.item_job_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTag((ViewHolder) holder, getTagAt(position));
    }

    /**
     * Replaces the list with a new one, so a list passed in earlier through setSelectedIds is left
     * untouched.
     */
    public void setSelectedId(int selectedId) {
        selectedIds = new ArrayList<Integer>();
        selectedIds.add(selectedId);
    }

    /**
     * Null is ignored; a non-null list is kept by reference and changed by later taps.
     */
    public void setSelectedIds(ArrayList<Integer> ids) {
        if (ids != null) {
            selectedIds = ids;
        }
    }

    public ArrayList<Integer> getSelectedIds() {
        return selectedIds;
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    private void bindTag(ViewHolder viewHolder, final CommonTagModel tag) {
        if (viewHolder == null || tag == null) return;
        viewHolder.txtName.setText(tag.value);
        // The selected state is set in both branches, so a recycled row never keeps the state of
        // the tag it showed before.
        if (selectedIds.contains(tag.id)) {
            viewHolder.txtName.setSelected(true);
        } else {
            viewHolder.txtName.setSelected(false);
        }
        viewHolder.txtName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectMode) {
                    if (selectedIds.contains(tag.id)) {
                        // Boxed so that the id value is removed rather than the element at that
                        // index.
                        selectedIds.remove(Integer.valueOf(tag.id));
                    } else {
                        selectedIds.add(tag.id);
                    }
                    notifyDataSetChanged();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("result_tag", tag.value);
                    intent.putExtra("result_tag_id", tag.id);
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                }
            }
        });
    }

    /**
     * Returns null for a null or empty list; otherwise pos must be in range.
     */
    public CommonTagModel getTagAt(int pos) {
        return (tags == null || tags.size() == 0) ? null : tags.get(pos);
    }

    @Override
    public int getItemCount() {
        return tags == null ? 0 : tags.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.txt_name)
        TextView txtName;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

}
