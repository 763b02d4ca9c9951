/*
 * Supplies ViewPager pages for mini-app banners. setEntries filters the given entries by the
 * current user's profile state into visibleEntries. Each page is a BannerHolder that loads its
 * entry's image and, when tapped, runs the entry's click action and sends a report event. The
 * holder itself is the page key: isViewFromObject and destroyItem work through its rootView, and
 * getItemPosition finds its entry in the current visible list. getCount stays zero until
 * setEntries has been called.
 */
package com.eldavik.im.function.discover.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.eldavik.im.R;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.network.resource.ResourceManager;
import com.eldavik.im.core.network.miniapp.model.MiniAppEntranceModel;
import com.eldavik.im.core.support.ReportManager;

import java.util.ArrayList;
import java.util.List;

public class MiniAppBannerAdapter extends PagerAdapter {
    private Context context;
    private List<MiniAppEntranceModel> allEntries;
    /**
     * The entries actually paged, rebuilt from scratch on every setEntries call.
     */
    private List<MiniAppEntranceModel> visibleEntries;

    /**
     * Caches in memory and on disk, and shows the default banner while loading, on failure and for
     * an empty URL.
     */
    DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .showImageOnLoading(R.drawable.ic_default_banner_img)
            .showImageOnFail(R.drawable.ic_default_banner_img)
            .showImageForEmptyUri(R.drawable.ic_default_banner_img)
            .displayer(new SimpleBitmapDisplayer())
            .build();
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return createItemView(container, position);
    }
    public MiniAppBannerAdapter(Context context) {
        this.context = context;
    }
    public void setEntries(List<MiniAppEntranceModel> entries) {
        this.visibleEntries = new ArrayList<>();
        this.allEntries = entries;

        if (entries != null) {
            // 剔除掉因为 完成资料 或者 资料已认证 而不再显示的广告
            float completeness = 0;
            if (UserManager.getInstance().getCurrentUser() != null) {
                completeness = UserManager.getInstance().getCurrentUser().getCompleteness();
            }
            for (int i = 0 ; i < entries.size(); i ++) {
                // edit_profile is kept only while completeness is at or below the limit;
                // certificate_profile only when completeness is above it and the user is not
                // certificated; any other key is always kept. Example: with limit 0.8 and
                // completeness 0.9, an uncertificated user sees certificate_profile but not
                // edit_profile; at exactly 0.8 the reverse holds.
                if ("edit_profile".equals(entries.get(i).banner_key)) {
                    if (completeness <= ResourceManager.getInstance(context).getNumber("number_config.prompt_completeness_upper_limit")) {
                        visibleEntries.add(entries.get(i));
                    }
                }
                else if ("certificate_profile".equals(entries.get(i).banner_key)) {
                    if (completeness > ResourceManager.getInstance(context).getNumber("number_config.prompt_completeness_upper_limit")) {
                        if (!UserManager.getInstance().getCurrentUser().isCertificated()) {
                            visibleEntries.add(entries.get(i));
                        }
                    }
                }
                else {
                    visibleEntries.add(entries.get(i));
                }
            }
        }
    }
    public BannerHolder createItemView(ViewGroup container, int position) {
        // The page view is inflated without a parent and added to the container here, as a
        // PagerAdapter page must be.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_search_list_banner_item, null);
        container.addView(view);

        MiniAppEntranceModel entry = this.getEntry(position);
        BannerHolder holder = new BannerHolder(view, entry);
        holder.loadBanner(position);
        // Returning the holder rather than the view makes it the key that the pager passes back to
        // destroyItem, getItemPosition and isViewFromObject.
        return holder;
    }

    public MiniAppEntranceModel getEntry(int position) {
        // Returns null while nothing is visible; otherwise position must be below getCount.
        if (visibleEntries == null || visibleEntries.size() == 0) {
            return null;
        }
        return visibleEntries.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(((BannerHolder)object).rootView);
    }

    @Override
    public int getItemPosition(Object object) {
        BannerHolder holder = (BannerHolder)object;
        // Returns POSITION_NONE for entries no longer visible, so the pager drops
        // their pages after setEntries and notifyDataSetChanged.
        int index = visibleEntries.indexOf(holder.entry);
        return index < 0 ? POSITION_NONE : index;
    }

    @Override
    public int getCount() {
        // Zero for both a null list and an empty one.
        return visibleEntries != null && visibleEntries.size() > 0 ? visibleEntries.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((BannerHolder)object).rootView == view;
    }
    class BannerHolder implements View.OnClickListener {
        /**
         * The entry this page was built for; getItemPosition matches it against visibleEntries
         * using equals.
         */
        MiniAppEntranceModel entry;

        View rootView;
        /**
         * banner 图片
         */
        ImageView imageView;

        BannerHolder(View rootView, MiniAppEntranceModel entry) {
            this.rootView = rootView;
            this.entry = entry;
            imageView = (ImageView)rootView.findViewById(R.id.image);
            imageView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // A page built without an entry ignores taps.
            if (entry != null) {
                entry.onClick(view.getContext());
                // Each tap reports one click, carrying the entry's id, under the event
                // banner_clicked_search_page.
                ReportManager.getInstance().newBuilder()
                        .setEventName("banner")
                        .put("event", "banner_clicked_search_page")
                        .put("count", 1)
                        .put("banner_id", entry.id)
                        .send();
            }
        }

        /**
         * Reads the entry again by position from visibleEntries, not from the holder's field.
         */
        public void loadBanner(int position) {
            MiniAppEntranceModel entry = MiniAppBannerAdapter.this.getEntry(position);
            ImageLoader.getInstance().displayImage(entry.banner_url, imageView, displayOptions);
        }
    }
}
