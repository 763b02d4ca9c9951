/*
 * Shows occupation tags in a RecyclerView, each row holding a tag plus a container of its child
 * tags. A tap either returns the tag to the hosting activity or toggles the tag in a
 * multi-selection. Every row and child row reads selectedIds to draw its selected state, and each
 * tap in select mode changes selectedIds and redraws the whole list. Outside select mode, a tap
 * puts the tag's value and id into the activity result as "result_tag" and "result_tag_id" and
 * finishes the activity.
 */
package com.eldavik.im.function.info.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eldavik.im.R;
import com.eldavik.im.core.network.config.model.OccupationTagModel;

import java.util.ArrayList;
import java.util.List;

public class EditJobListAdapter extends RecyclerView.Adapter {

    private Activity activity;

    private List<OccupationTagModel> tags;

    /**
     * Holds the ids of top-level tags and child tags in a single list.
     */
    private List<Integer> selectedIds;

    private boolean selectMode = false;

    public EditJobListAdapter(Activity activity, List<OccupationTagModel> tags) {
        this.activity = activity;
        this.tags = tags;
        selectedIds = new ArrayList<Integer>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        return new ViewHolder(layoutInflater.inflate(R.layout.item_user_occupations, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTag((ViewHolder) holder, getTagAt(position));
    }

    /**
     * Clears the current list in place, which also empties any list handed in earlier through
     * setSelectedIds.
     */
    public void setSelectedId(int selectedId) {
        selectedIds.clear();
        selectedIds.add(selectedId);
    }

    /**
     * A null argument keeps the current selection; otherwise the given list is used directly, so
     * later taps change the caller's list.
     */
    public void setSelectedIds(List<Integer> ids) {
        if (ids != null) {
            selectedIds = ids;
        }
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    private void bindTag(ViewHolder viewHolder, final OccupationTagModel tag) {
        if (viewHolder == null || tag == null) return;
        viewHolder.txtName.setText(tag.value);
        // Rows are recycled, so the child views of the previous tag must be removed before this
        // tag's children are added.
        viewHolder.layoutTag.removeAllViews();
        if (selectedIds != null && selectedIds.size() > 0 && selectedIds.contains(tag.id)) {
            viewHolder.txtName.setSelected(true);
            viewHolder.imgSelected.setVisibility(View.VISIBLE);
        } else {
            viewHolder.txtName.setSelected(false);
            viewHolder.imgSelected.setVisibility(View.GONE);
        }
        viewHolder.txtName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!selectMode) {
                    Intent intent = new Intent();
                    intent.putExtra("result_tag", tag.value);
                    intent.putExtra("result_tag_id", tag.id);
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                } else {
                    if (selectedIds.contains(tag.id)) {
                        // Integer.valueOf makes this remove the id value itself; remove with a
                        // plain int would remove the element at that index instead.
                        selectedIds.remove(Integer.valueOf(tag.id));
                    } else {
                        selectedIds.add(tag.id);
                    }
                    notifyDataSetChanged();
                }
            }
        });

        // Each bind creates a fresh view and TagViewHolder for every child tag; RecyclerView does
        // not recycle these. Child taps follow the same mode rules as the parent row.
        if (tag.values != null) {
            for (final OccupationTagModel model : tag.values) {
                ViewGroup container = viewHolder.layoutTag;
                View view = activity.getLayoutInflater().inflate(R.layout.item_item_user_occupations, container, false);
                final TagViewHolder tagViewHolder = new TagViewHolder(view);
                tagViewHolder.txtName.setText(model.value);
                if (selectedIds.contains(model.id)) {
                    tagViewHolder.txtName.setSelected(true);
                    tagViewHolder.imgSelected.setVisibility(View.VISIBLE);
                } else {
                    tagViewHolder.txtName.setSelected(false);
                    tagViewHolder.imgSelected.setVisibility(View.GONE);
                }
                tagViewHolder.txtName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (!selectMode) {
                            Intent intent = new Intent();
                            intent.putExtra("result_tag", model.value);
                            intent.putExtra("result_tag_id", model.id);
                            activity.setResult(Activity.RESULT_OK, intent);
                            activity.finish();
                        } else {
                            if (selectedIds.contains(model.id)) {
                                selectedIds.remove(Integer.valueOf(model.id));
                            } else {
                                selectedIds.add(model.id);
                            }
                            notifyDataSetChanged();
                        }
                    }
                });
                container.addView(view);
            }
        }
    }


    /**
     * Returns the live list, so any change the caller makes also shows up in the adapter.
     */
    public ArrayList<Integer> getSelectedIds() {
        return (ArrayList<Integer>) selectedIds;
    }

    /**
     * Returns null only when the list is null or empty; otherwise pos must be a valid index.
     */
    public OccupationTagModel getTagAt(int pos) {
        return (tags == null || tags.size() == 0) ? null : tags.get(pos);
    }

    @Override
    public int getItemCount() {
        return tags == null ? 0 : tags.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.txt_name)
        TextView txtName;
        @BindView(R.id.layout_tag)
        LinearLayout layoutTag;
        @BindView(R.id.img_selected)
        ImageView imgSelected;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }


    /**
     * Plain holder for one child tag view, bound with ButterKnife but not managed by RecyclerView.
     */
    class TagViewHolder {
        @BindView(R.id.txt_name)
        TextView txtName;
        @BindView(R.id.img_selected)
        ImageView imgSelected;

        TagViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
