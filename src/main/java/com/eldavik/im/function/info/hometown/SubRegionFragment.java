/*
 * Lists the child regions of one region for the hometown editor, optionally led by a row for the
 * parent region. The regions come from the fragment arguments, and the parent-row flag survives
 * recreation through the saved state. SubRegionAdapter maps adapter positions to regions, using
 * showParent as the offset. Taps on the parent row go to selectListener and taps on child rows to
 * expandListener, both inherited from RegionListFragment.
 */
package com.eldavik.im.function.info.hometown;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.eldavik.im.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择家乡归属, 下级地区列表
 */
public final class SubRegionFragment extends RegionListFragment {

    /**
     * 1 when the parent row leads the list, 0 otherwise; used as the offset from position to item
     * index.
     */
    private int showParent = 1;

    /**
     * The framework needs the empty public constructor to recreate the fragment; newInstance is
     * the way to set the arguments.
     */
    public SubRegionFragment() {
    }

    /**
     * The list must be an ArrayList of Region, since it is cast before being stored in the
     * arguments.
     */
    public static SubRegionFragment newInstance(List<Region> regions) {
        SubRegionFragment fragment = new SubRegionFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("arg.regions", (ArrayList<? extends Parcelable>) regions);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the flag saved in onSaveInstanceState; the regions come back through the
            // arguments, which the framework keeps.
            showParent = savedInstanceState.getInt("state.show_parent", showParent);
        }
        SubRegionAdapter adapter = new SubRegionAdapter(getActivity());
        adapter.setItems(getArguments().<Region>getParcelableArrayList("arg.regions"));
        adapter.setSelectListener(selectListener);
        adapter.setExpandListener(expandListener);
        setRecyclerAdapter(adapter);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("state.show_parent", showParent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The host must be EditHometownActivity, since getActivity is cast to it; the null check
        // only skips a detached fragment.
        if (getActivity() != null) {
            ((EditHometownActivity) getActivity()).restoreRightIcon();
        }
    }

    /**
     * Call before the adapter binds; getItemCount and the offsets read this field.
     */
    public void setShowParent(boolean showParent) {
        this.showParent = showParent ? 1 : 0;
    }

    private static class RegionHolder extends RecyclerView.ViewHolder {

        private final FrameLayout container;
        private final TextView regionText;

        /**
         * Row for the parent region: the Region is set as the container's tag, and the container,
         * not the whole row, takes the clicks.
         */
        static RegionHolder create(LayoutInflater inflater, ViewGroup parent) {
            View itemView = inflater.inflate(R.layout.list_item_edit_hometown_uplevel, parent, false);
            return new RegionHolder(itemView);
        }

        RegionHolder(View itemView) {
            super(itemView);
            container = (FrameLayout) itemView.findViewById(R.id.region_container);
            regionText = (TextView) itemView.findViewById(R.id.region);
        }

        void bind(Region parent, View.OnClickListener listener) {
            container.setTag(parent);
            container.setOnClickListener(listener);
            regionText.setText(parent.name);
        }
    }

    private class SubRegionAdapter extends RegionAdapter {

        SubRegionAdapter(FragmentActivity host) {
            super(host);
        }

        @Override
        public int getItemViewType(int position) {
            // Only position 0 can be the parent row (type 5), and only while showParent is 1;
            // every other position is a region row (type 4).
            int type;
            switch (position) {
                case 0:
                    // 上级地区 : 地区
                    type = showParent > 0 ? 5 : 4;
                    break;
                default:
                    type = 4;
                    break;
            }
            return type;
        }

        @Override
        public boolean shouldDivide(int position) {
            // Only region rows get a divider, never the parent row.
            return getItemViewType(position) == 4;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;

            // Types map to holders: 5 is the parent row, 1 a divider and 4 a region row.
            switch (viewType) {
                case 5:
                    holder = RegionHolder.create(getInflater(), parent);
                    break;
                case 1:
                    holder = DividerViewHolder.create(getInflater(), parent);
                    break;
                case 4:
                    holder = RegionViewHolder.create(getInflater(), parent);
            }

            return holder;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            // The parent row reads the parent from the first child region, so the list must hold
            // at least one region while showParent is 1.
            if (holder instanceof RegionHolder) {
                ((RegionHolder) holder).bind(getItem(0).parent, selectListener);
            } else if (holder instanceof DividerViewHolder) {
                // do nothing
            } else if (holder instanceof RegionViewHolder) {
                // Item index is position minus showParent, e.g. position 3 with a parent row binds
                // item 2.
                if (position >= showParent && position < getItemCount()) {
                    // Without the parent row the offset is 0, so position 0 binds item 0.
                    Region region = getItem(position - showParent);
                    ((RegionViewHolder) holder).bind(region, expandListener);
                }
            }
        }

        /**
         * For example, 3 child regions give 4 rows with the parent row and 3 rows without it.
         */
        @Override
        public int getItemCount() {
            // Child count plus one for the optional parent row.
            return countItems() + (showParent > 0 ? 1 : 0);
        }
    }
}
