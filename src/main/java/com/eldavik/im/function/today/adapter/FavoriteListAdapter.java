/*
 * Backs a list of favorited daily content articles. Each row is a swipe layout with a title, an
 * interaction count, an optional thumbnail and a delete button. getView reuses rows through a
 * FavoriteItemViewHolder stored as the view's tag, and each bind points the row's clicks at the
 * item it now shows. Deleting is handed to OnItemDeleteListener with the article id, and tapping
 * the article opens its detail screen.
 */
package com.eldavik.im.function.today.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.eldavik.im.R;
import com.eldavik.im.core.network.today.model.DailyContentListModel;
import com.eldavik.im.core.util.StringUtils;
import com.eldavik.im.function.today.activity.TodayDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class FavoriteListAdapter extends BaseAdapter {

    Context context;
    List<DailyContentListModel.DailyContentModel> items;
    OnItemDeleteListener listener;
    DisplayImageOptions imageOptions;

    public FavoriteListAdapter(Context context) {
        this.context = context;
        final int corner = 5;
        items = new ArrayList<>();
        // Thumbnails are cached in memory and on disk, decoded as RGB_565, and drawn with 5-pixel
        // rounded corners.
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(corner, corner))
                .build();
    }

    public void setItems(List<DailyContentListModel.DailyContentModel> items) {
        // Stores the list itself and does not notify, so the caller must call notifyDataSetChanged
        // after setting items.
        this.items = items;
    }

    public void setOnItemDeleteListener(OnItemDeleteListener listener) {
        this.listener = listener;
    }


    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public DailyContentListModel.DailyContentModel getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids come from the content id rather than from the position.
        return getItem(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only if its tag is this holder type; otherwise a fresh row is
        // inflated and tagged.
        if (convertView == null || !(convertView.getTag() instanceof FavoriteItemViewHolder)) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_item_daily_content_favorite_list, null);
            convertView.setTag(new FavoriteItemViewHolder(convertView));
        }

        FavoriteItemViewHolder viewHolder = (FavoriteItemViewHolder) convertView.getTag();
        viewHolder.bind(position);

        return viewHolder.rootView;
    }

    class FavoriteItemViewHolder implements View.OnClickListener {

        View rootView;
        SwipeLayout swipeLayout;
        View articleView;
        TextView statisticText;
        TextView titleText;
        ImageView articleImage;
        View deleteButton;
        /**
         * The item last bound; onClick reads it so clicks act on whatever this recycled row shows
         * now.
         */
        DailyContentListModel.DailyContentModel item;

        FavoriteItemViewHolder(View rootView) {
            this.rootView = rootView;
            this.swipeLayout = (SwipeLayout) rootView.findViewById(R.id.swipe_layout);
            this.articleView = rootView.findViewById(R.id.article_view);
            this.statisticText = (TextView) rootView.findViewById(R.id.article_statistic);
            this.titleText = (TextView) rootView.findViewById(R.id.article_title);
            this.articleImage = (ImageView) rootView.findViewById(R.id.article_img);
            this.deleteButton = rootView.findViewById(R.id.delete_button);
        }

        void bind(int position) {
            item = getItem(position);

            // A recycled row may have been left swiped open, so it is closed before it shows a new
            // item.
            swipeLayout.close();

            String statistic = context.getString(R.string.today_item_interaction_count, item.interaction_count);
            this.statisticText.setText(statistic);
            this.titleText.setText(item.title);
            if (!StringUtils.isEmpty(item.list_image)) {
                this.articleImage.setVisibility(View.VISIBLE);
                // Clears the previous bitmap so a reused row does not show the old thumbnail while
                // the new one loads.
                this.articleImage.setImageResource(android.R.color.transparent);
                ImageLoader.getInstance().displayImage(item.list_image, articleImage, imageOptions);
            } else {
                this.articleImage.setVisibility(View.GONE);
            }

            articleView.setOnClickListener(this);
            deleteButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.delete_button:
                    if (listener != null) {
                        // Only reports the id; removing the item from the list is up to the
                        // listener.
                        listener.onDelete(item.id);
                    }
                    break;
                case R.id.article_view:
                    // Opens the detail screen with the content id under "daily_content_id".
                    Intent intent = new Intent();
                    intent.setClass(v.getContext(), TodayDetailActivity.class);
                    intent.putExtra("daily_content_id", item.id);
                    v.getContext().startActivity(intent);
                    break;
            }
        }
    }

    public interface OnItemDeleteListener {
        void onDelete(int id);
    }
}
