/*
 * Pager adapter that shows three profile pages, LOVE, COMMON and LIFESTYLE in that order. Each
 * page is backed by one HighlightPagerViewHolder, created on first use and kept for the adapter's
 * lifetime. The holder itself is the page object handed to the ViewPager: instantiateItem returns
 * it, and isViewFromObject, destroyItem and setPrimaryItem reach the page view through its
 * rootView. When an EditorManager is given, every instantiation passes it to the holder, and
 * callers can reach all created holders through getViewHolders.
 */
package com.eldavik.im.function.profile.highlight;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eldavik.im.R;
import com.eldavik.im.base.log.Logger;
import com.eldavik.im.function.profile.SceneType;
import com.eldavik.im.function.profile.action.EditorManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HighlightPagerAdapter extends PagerAdapter {

    private List<SceneType> categories;
    /**
     * One holder per category. destroyItem only detaches a view, so entries here stay and are
     * reused when that page is instantiated again.
     */
    private Map<SceneType, HighlightPagerViewHolder> viewHolders;
    private EditorManager profile;
    private Context context;
    private View currentView;
    private String userId;
    boolean editable;
    int mode;

    public HighlightPagerAdapter(Context context, String userId, EditorManager profile, int mode, boolean editable) {
        this.context = context;
        this.userId = userId;
        this.editable = editable;
        this.mode = mode;
        this.profile = profile;
        categories = Arrays.asList(SceneType.LOVE, SceneType.COMMON, SceneType.LIFESTYLE);
        viewHolders = new HashMap<SceneType, HighlightPagerViewHolder>();
        this.mode = mode;
    }

    /**
     * Inflates without attaching to the container (attachToRoot false), because instantiateItem
     * adds the view itself. The holder receives the adapter's userId, mode and editable values
     * only at creation.
     */
    private HighlightPagerViewHolder getOrCreateHolder(SceneType category, ViewGroup container) {
        if (viewHolders.get(category) == null) {
            View convertView = LayoutInflater.from(context).inflate(R.layout.layout_pager_item_highlight_profile, container, false);
            viewHolders.put(category, new HighlightPagerViewHolder(convertView, category, userId, mode, editable));
        }

        return viewHolders.get(category);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);

        Logger.info("ProfileHighlightPagerAdapter", "setPrimaryItem " + position + ": " + object);

        // The page object is normally the holder returned from instantiateItem; for any other
        // object, currentView is left unchanged.
        if (object instanceof HighlightPagerViewHolder) {
            HighlightPagerViewHolder selectedPageViewHolder = (HighlightPagerViewHolder) object;
            currentView = selectedPageViewHolder.rootView;
        }

    }

    /**
     * Returns null until setPrimaryItem has run for the first time.
     */
    public View getPrimaryView() {
        return currentView;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categories.get(position).getDisplayName();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // Position maps directly into categories, so position 2 gives LIFESTYLE; later calls for
        // the same position return the same holder instance.
        HighlightPagerViewHolder viewHolder = getOrCreateHolder(categories.get(position), container);
        // Profile data is pushed on every instantiation, so a reused holder is refreshed with the
        // adapter's EditorManager.
        if (profile != null) {
            viewHolder.setCurrentItem(profile);
        }

        container.addView(viewHolder.rootView);

        return viewHolder;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(((HighlightPagerViewHolder) object).rootView);
    }

    @Override
    public int getItemPosition(Object object) {
        HighlightPagerViewHolder holder = (HighlightPagerViewHolder) object;
        // Reports the holder's position by looking up its profileContext in categories; a value
        // not in the list gives -1 from indexOf.
        return categories.indexOf(holder.profileContext);
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((HighlightPagerViewHolder) object).rootView == view;
    }

    /**
     * Bounds-checked lookup: an index outside 0..2 returns null instead of throwing.
     */
    public SceneType getCategory(int index) {
        if (categories != null && index >= 0 && index < categories.size()) {
            return categories.get(index);
        } else {
            return null;
        }
    }

    public Map<SceneType, HighlightPagerViewHolder> getViewHolders() {
        return viewHolders;
    }
}
