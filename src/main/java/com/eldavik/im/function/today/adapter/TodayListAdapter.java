/*
 * Feeds an ExpandableListView with daily article lists. Each DailyContentDateModel becomes a date
 * header group whose children are its articles. An optional mini app banner takes group 0, and one
 * extra group after the data is the load-more footer. The banner is a placeholder group with id
 * -999 that setDailyContents or setMiniAppEntrance inserts into the caller's list, and that
 * setMiniAppEntrance or the banner's close button removes. getGroupType classifies each position
 * (3 banner, 0 date, 2 footer), and the lookup and view methods branch on it; holders are stored
 * as view tags for reuse.
 */
package com.eldavik.im.function.today.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.eldavik.im.R;
import com.eldavik.im.core.util.StringUtils;
import com.eldavik.im.core.network.miniapp.model.MiniAppEntranceListModel;
import com.eldavik.im.core.network.today.model.DailyContentListModel.DailyContentDateModel;
import com.eldavik.im.core.network.today.model.DailyContentListModel.DailyContentModel;
import com.eldavik.im.function.today.activity.TodayDetailActivity;

import java.util.List;

public class TodayListAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<DailyContentDateModel> dailyContents;
    /**
     * Shared by article images and the banner image; built once in the constructor.
     */
    private DisplayImageOptions imageOptions;
    /**
     * One footer view, inflated once and returned for the footer group on every call.
     */
    private View loadMoreView;
    private boolean loadMoreVisible;
    /**
     * Source of the banner group; null means no banner, and the close button sets it back to null.
     */
    private MiniAppEntranceListModel miniAppEntrance;

    /**
     * Binds one article row and opens the article detail screen when the row is clicked.
     */
    public class ArticleViewHolder implements OnClickListener {
        TextView statisticText;
        TextView titleText;
        ImageView imageView;
        TextView descriptionText;
        View divider;

        View itemView;

        DailyContentModel content;
        int groupPosition;
        int childPosition;

        ArticleViewHolder(View itemView) {
            this.itemView = itemView;
            statisticText = (TextView) itemView.findViewById(R.id.article_statistic);
            titleText = (TextView) itemView.findViewById(R.id.article_title);
            imageView = (ImageView) itemView.findViewById(R.id.article_img);
            descriptionText = (TextView) itemView.findViewById(R.id.article_description);

            divider = itemView.findViewById(R.id.divider);
        }

        public DailyContentDateModel getDateModel() {
            return TodayListAdapter.this.getDateModel(groupPosition);
        }

        /**
         * Reads the content through getContentModel, so groupPosition must be a date group; the
         * content is kept for onClick.
         */
        void bind(int groupPosition, int childPosition, boolean isLastChild) {
            content = getContentModel(groupPosition, childPosition);
            this.groupPosition = groupPosition;
            this.childPosition = childPosition;

            String text = context.getString(R.string.today_item_interaction_count, content.interaction_count);
            statisticText.setText(text);

            titleText.setText(content.title);

            // An empty list_image hides the image view, so the text takes the full row.
            if (!StringUtils.isEmpty(content.list_image)) {
                imageView.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(content.list_image, imageView, imageOptions);
            } else {
                imageView.setVisibility(View.GONE);
            }

            descriptionText.setText(StringUtils.isEmpty(content.digest) ? "" : content.digest);

            // INVISIBLE rather than GONE keeps the divider's space on the last child, so row
            // heights stay the same.
            if (isLastChild) {
                divider.setVisibility(View.INVISIBLE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }

            itemView.setOnClickListener(this);
        }

        /**
         * Uses the content from the most recent bind, so a recycled row opens the article it
         * currently shows.
         */
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(v.getContext(), TodayDetailActivity.class);
            intent.putExtra("daily_content_id", content.id);
            v.getContext().startActivity(intent);
        }

    }

    /**
     * Binds a date header group, showing either the date label or just a divider.
     */
    public class DateHeaderHolder {
        TextView dateText;
        View contentLayout;
        View divider;
        View headerView;

        int groupPosition;

        DateHeaderHolder(View headerView) {
            this.headerView = headerView;
            dateText = (TextView) headerView.findViewById(R.id.date_text);
            contentLayout = headerView.findViewById(R.id.content_layout);

            divider = headerView.findViewById(R.id.divider3);
        }

        public DailyContentDateModel getDateModel() {
            return TodayListAdapter.this.getDateModel(groupPosition);
        }

        public String getDisplayDate() {
            return getDateModel().getDisplayString(context);
        }

        /**
         * getDisplayDate goes through getDateModel, which only returns a model for type 0 groups,
         * so bind expects a date group.
         */
        void bind(int groupPosition) {
            this.groupPosition = groupPosition;

            String displayDate = getDisplayDate();
            // A non-empty date shows the header content and hides divider3; an empty one collapses
            // the header to the divider alone.
            if (!StringUtils.isEmpty(displayDate)) {
                dateText.setText(displayDate);
                contentLayout.setVisibility(View.VISIBLE);
                divider.setVisibility(View.GONE);
            } else {
                contentLayout.setVisibility(View.GONE);
                divider.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Inflates and binds the banner row shown for group type 3, using the first entry of
     * miniAppEntrance.banners.
     */
    public class MiniAppHolder {

        View view;
        TextView descriptionText;
        TextView titleText;
        ImageView closeButton;
        ImageView imageView;

        public MiniAppHolder(Context context) {
            this.view = LayoutInflater.from(context).inflate(R.layout.layout_item_today_miniapp, null);
            descriptionText = (TextView) this.view.findViewById(R.id.article_description);
            titleText = (TextView) this.view.findViewById(R.id.article_title);
            closeButton = (ImageView) this.view.findViewById(R.id.img_miniapp_close);
            imageView = (ImageView) this.view.findViewById(R.id.article_img);
            this.view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Delegates to the first banner's own onClick; nothing happens once the
                    // entrance is cleared.
                    if (miniAppEntrance != null) {
                        miniAppEntrance.banners.get(0).onClick(v.getContext());
                    }
                }
            });
            closeButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Closing clears the entrance first, then removes the placeholder group and
                    // refreshes, so getGroupType no longer reports a banner.
                    miniAppEntrance = null;
                    removeBanner(dailyContents);
                    notifyDataSetChanged();
                }
            });
            // The tag lets getGroupView reuse this holder from a recycled convertView.
            this.view.setTag(this);
        }

        void bind() {

            // The banner is filled only when the entrance exists, is flagged as existing and has
            // at least one banner; otherwise the row is hidden.
            if (miniAppEntrance != null && miniAppEntrance.banner_exist && miniAppEntrance.banners != null
                    && miniAppEntrance.banners.size() > 0) {
                ImageLoader.getInstance().displayImage(miniAppEntrance.banners.get(0).banner_url, imageView,
                        imageOptions);
                // Only a banner marked hidable gets a visible close button.
                if (miniAppEntrance.banners.get(0).hidable) {
                    closeButton.setVisibility(View.VISIBLE);
                } else {
                    closeButton.setVisibility(View.GONE);
                }
                descriptionText.setText(miniAppEntrance.banners.get(0).digest);
                titleText.setText(miniAppEntrance.banners.get(0).title);
            } else {
                view.setVisibility(View.GONE);
            }

        }

    }

    /**
     * The footer starts visible and is inflated once, so getGroupView can hand out the same footer
     * view every time.
     */
    public TodayListAdapter(Context context) {
        this.context = context;

        // RGB_565 stores 2 bytes per pixel with no alpha, halving memory against ARGB_8888.
        imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        loadMoreVisible = true;
        loadMoreView = LayoutInflater.from(context).inflate(R.layout.layout_group_today_list_load_more, null);
    }

    /**
     * Keeps the caller's list and, when a banner is present, inserts the -999 placeholder into
     * that same list. It does not refresh the views; the caller must.
     */
    public void setDailyContents(List<DailyContentDateModel> dailyContents) {
        this.dailyContents = dailyContents;
        if (this.dailyContents != null) {
            if (hasBanner()) {
                addBanner(this.dailyContents);
            }
        }
    }

    /**
     * The placeholder is added or removed only when content is already set; if it is not,
     * setDailyContents adds the placeholder later.
     */
    public void setMiniAppEntrance(MiniAppEntranceListModel miniAppEntrance) {
        this.miniAppEntrance = miniAppEntrance;
        if (this.dailyContents != null) {
            if (hasBanner()) {
                addBanner(this.dailyContents);
            } else {
                removeBanner(this.dailyContents);
            }
            notifyDataSetChanged();
        }
    }

    // a first group with id -999 is the placeholder for the mini app banner
    private void removeBanner(List<DailyContentDateModel> list) {
        // Takes out only a first element with id -999; callers pass dailyContents itself, which is
        // the list the removal acts on.
        if (list != null && !list.isEmpty()) {
            if (-999 == list.get(0).id) {
                dailyContents.remove(0);
            }
        }
    }

    /**
     * Depends only on the entrance's banner_exist flag; whether the banners list has entries is
     * checked later, in MiniAppHolder.bind.
     */
    private boolean hasBanner() {
        return miniAppEntrance != null && miniAppEntrance.banner_exist;
    }

    private void addBanner(List<DailyContentDateModel> list) {
        DailyContentDateModel banner = new DailyContentDateModel();
        banner.id = -999;
        // Removing first means repeated calls still leave exactly one placeholder at index 0.
        removeBanner(list);
        list.add(0, banner);
    }

    /**
     * Takes effect the next time getGroupView returns the footer; this method does not trigger a
     * refresh.
     */
    public void setLoadMoreVisible(boolean visible) {
        loadMoreVisible = visible;
    }

    /**
     * For [placeholder, dayA, dayB] the group count is 4 and the types are 3, 0, 0, 2. For an
     * empty or null list, group 0 is the footer, type 2.
     */
    @Override
    public int getGroupType(int groupPosition) {
        boolean hasBanner = false;
        if (dailyContents != null && dailyContents.size() > 0) {
            hasBanner = dailyContents.get(0).id == -999;
        }
        if (groupPosition == 0 && hasBanner) {
            return 3;
        }
        if (groupPosition == getGroupCount() - 1) {
            return 2;
        } else {
            return 0;
        }
    }

    /**
     * Returned types must stay below this count; types 0, 2 and 3 are the ones produced.
     */
    @Override
    public int getGroupTypeCount() {
        return 4;
    }

    /**
     * The +1 is the load-more footer, so even a null list yields one group.
     */
    @Override
    public int getGroupCount() {
        if (dailyContents != null) {
            return dailyContents.size() + 1;
        } else {
            return 1;
        }
    }

    @Override
    public int getChildrenCount(int groupPosition) {
         // The type check comes first, so the footer index, one past the end of dailyContents, is
         // never used to read the list.
         return getGroupType(groupPosition) == 0 && dailyContents.get(groupPosition) != null 
                 && dailyContents.get(groupPosition).daily_contents != null ? 
                 dailyContents.get(groupPosition).daily_contents.size() : 0;
    }

    public DailyContentDateModel getDateModel(int groupPosition) {
        // Non-date groups, meaning the banner and the footer, yield null.
        return getGroupType(groupPosition) == 0 ? dailyContents.get(groupPosition) : null;
    }

    public DailyContentModel getContentModel(int groupPosition, int childPosition) {
        // Valid only for a date group with non-null daily_contents, as getChildrenCount guarantees
        // for the children it reports.
        return getDateModel(groupPosition).daily_contents.get(childPosition);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getDateModel(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getContentModel(groupPosition, childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids stay distinct only while each group has fewer than 100 children; for example, group
        // 2 child 5 gives 205.
        return groupPosition * 100 + childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = null;

        // A header view is reused only when the recycled view's tag is a DateHeaderHolder;
        // otherwise a new one is inflated and tagged.
        if (getGroupType(groupPosition) == 0) {
            DateHeaderHolder holder = null;
            if (convertView != null && convertView.getTag() instanceof DateHeaderHolder) {
                holder = (DateHeaderHolder) convertView.getTag();
            } else {
                holder = new DateHeaderHolder(LayoutInflater.from(context).inflate(R.layout.layout_group_today_list,
                        null));
                holder.headerView.setTag(holder);
            }
            holder.bind(groupPosition);

            view = holder.headerView;
        } else if (getGroupType(groupPosition) == 3) {
            MiniAppHolder holder = null;
            // A non-null tag is cast straight to MiniAppHolder, which relies on the recycled view
            // being one built for the banner type.
            if (convertView != null && convertView.getTag() != null) {
                holder = (MiniAppHolder) convertView.getTag();
            } else {
                holder = new MiniAppHolder(context);
            }
            holder.bind();

            view = holder.view;
        } else {
            // Any group that is neither a date nor a banner gets the single shared footer, shown
            // or hidden by loadMoreVisible.
            if (!loadMoreVisible) {
                loadMoreView.setVisibility(View.GONE);
            } else {
                loadMoreView.setVisibility(View.VISIBLE);
            }

            view = loadMoreView;
        }

        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        View view = null;

        // Banner groups report no children, so this branch only returns a blank view if a child is
        // requested anyway.
        if (3 == getGroupType(groupPosition)) {
            convertView = convertView == null ? new View(context) : convertView;
            view = convertView;
        } else {
            ArticleViewHolder holder = null;
            // A row is reused only when the recycled view's tag is an ArticleViewHolder; otherwise
            // a new row is inflated and tagged.
            if (convertView != null && convertView.getTag() instanceof ArticleViewHolder) {
                holder = (ArticleViewHolder) convertView.getTag();
            } else {
                holder = new ArticleViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_item_today_list,
                        null));
                holder.itemView.setTag(holder);
            }
            holder.bind(groupPosition, childPosition, isLastChild);
            view = holder.itemView;
        }

        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

}
