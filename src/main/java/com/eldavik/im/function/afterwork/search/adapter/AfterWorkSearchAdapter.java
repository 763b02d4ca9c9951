/*
 * Backs a RecyclerView of search results that arrive in pages: addItems appends each page to one
 * list and refreshes, and binding the last row asks the OnLoadMoreListener for the next page. Rows
 * whose model is a BannerFakeModel get view type 1 and a fixed-height banner that opens the
 * sponsor application when clicked. Every other model gets type 0 and a SearchItemViewHolder. The
 * list stays null until the first addItems, and clear returns it to that state, which isNotLoaded
 * reports.
 */
package com.eldavik.im.function.afterwork.search.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eldavik.im.R;
import com.eldavik.im.core.api.model.AfterWorkSearchModel;
import com.eldavik.im.core.util.DisplayUtils;
import com.eldavik.im.function.afterwork.search.view.SearchItemViewHolder;
import com.eldavik.im.function.miniapp.MiniAppPage;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "WeakerAccess"})
public class AfterWorkSearchAdapter extends RecyclerView.Adapter {

    private OnLoadMoreListener listener;

    private Context context;

    public AfterWorkSearchAdapter(Context context, OnLoadMoreListener
            loadMoreListener) {
        this.context = context;
        this
                .listener = loadMoreListener;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        // Type 1 is what getItemViewType returns for BannerFakeModel rows.
        if (viewType == 1) {
            View v = LayoutInflater.from(context).inflate(R.layout.after_work_sponsor_banner, null);
            int height = DisplayUtils.dpToPx(context, 205.0F);
            // Inflating with a null root drops the layout's own size, so the view is attached to
            // the parent with explicit params and detached again; it then keeps full-width, 205
            // dp-high params.
            parent.addView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            parent.removeView(v);
            vh = new BannerViewHolder(v);
        } else {
            View v = LayoutInflater.from(context).inflate(R.layout.view_after_work_search_item, null);
            vh = new SearchItemViewHolder(v);
        }
        return vh;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private static class BannerViewHolder extends RecyclerView.ViewHolder {

        public BannerViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MiniAppPage.MiniAppLauncher.openSponsorApply(v.getContext());
                }
            });
        }
    }


    private List<AfterWorkSearchModel> items;


    public void clear() {
        items = null;
    }

    public boolean isNotLoaded() {
        return items == null;
    }

    public void addItems(List<AfterWorkSearchModel> model) {
        // The list is created on the first call, so even an empty page turns isNotLoaded false.
        if (items == null) {
            items = new ArrayList<>();
        }
        items.addAll(model);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        AfterWorkSearchModel item = getItem(position);
        if (item instanceof BannerFakeModel) return 1;
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Banner rows carry no data to bind and never trigger a load, even when they are last.
        if (holder instanceof BannerViewHolder) return;
        SearchItemViewHolder vh = (SearchItemViewHolder) holder;
        vh.bind(getItem(position));
        // Reaching the final row requests the next page: with 20 items, binding position 19 calls
        // onLoadMore.
        if (position == getItemCount() - 1) {
            if (listener != null) listener.onLoadMore();
        }
    }

    public AfterWorkSearchModel getItem(int adapterPos) {
        // Positions at or past the end, and any position before the first page, give null instead
        // of throwing.
        return items != null && adapterPos < items.size() ? items.get(adapterPos) : null;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    // Marker subclass: an instance placed in the item list becomes a banner row.
    public static class BannerFakeModel extends AfterWorkSearchModel {

    }
}
