/*
 * Feeds the profile rows to a list through a BaseAdapter, and reuses the RecyclerView timeline
 * adapter's holders for the timeline rows. The optional pinned view takes position 0. It is
 * followed either by one sections row or by one row per timeline item, depending on the current
 * tab. All view types share one range: 0 and 1 are the fixed views, and timeline rows use 2 plus
 * the timeline adapter's own type. The list therefore recycles a view only into a row of the same
 * timeline type.
 */
package com.eldavik.im.function.profile.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.eldavik.im.core.component.security.user.model.Gender;
import com.eldavik.im.core.network.today.model.DailyTimeLineModel.DailyTimelineItemModel;
import com.eldavik.im.core.network.today.model.TimelineType;
import com.eldavik.im.function.profile.model.ProfileTab;
import com.eldavik.im.function.today.adapter.TimelineAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the profile detail list: the pinned view (mini-app summary) first, then the sections
 * view on the Match and Interest tabs, or the user's timeline items on the TimeLine tab. Timeline
 * rows are drawn by the timeline's own view holders.
 */
public class ProfileAdapter extends BaseAdapter {

    private static final int TYPE_PINNED = 0;
    private static final int TYPE_SECTIONS = 1;
    private static final int TYPE_TIMELINE = 2;

    private final TimelineAdapter timelineAdapter;
    private View pinnedView;
    private View sectionsView;
    private ProfileTab tab = ProfileTab.Match;
    private List<DailyTimelineItemModel> items = new ArrayList<>();

    public ProfileAdapter(Context context) {
        timelineAdapter = new TimelineAdapter(context);
    }

    public void setPinnedView(View pinnedView) {
        this.pinnedView = pinnedView;
        notifyDataSetChanged();
    }

    public void setSectionsView(View sectionsView) {
        this.sectionsView = sectionsView;
        notifyDataSetChanged();
    }

    public ProfileTab getTab() {
        return tab;
    }

    public void setTab(ProfileTab tab) {
        // Nothing is notified here. The caller must refresh the list after switching tabs, because
        // the count and the view types both depend on the tab.
        this.tab = tab;
    }

    public void setItems(List<DailyTimelineItemModel> items) {
        // Null becomes an empty list so that getCount never dereferences null. The same list is
        // handed to the timeline adapter, so both adapters index the same items.
        this.items = items != null ? items : new ArrayList<DailyTimelineItemModel>();
        timelineAdapter.setItems(this.items);
    }

    public void setProfileInfo(Gender gender, boolean myself) {
        timelineAdapter.setGender(gender);
        timelineAdapter.setFromSelf(myself);
    }

    private int pinnedCount() {
        return pinnedView != null ? 1 : 0;
    }

    @Override
    public int getCount() {
        if (tab == ProfileTab.TimeLine) {
            // Example: with a pinned view and 3 items the list has 4 rows; row 0 is the pinned
            // view and rows 1 to 3 are items 0 to 2.
            return pinnedCount() + items.size();
        }
        return pinnedCount() + (sectionsView != null ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        int index = position - pinnedCount();
        return tab == ProfileTab.TimeLine && index >= 0 && index < items.size() ? items.get(index) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // The timeline adapter's types must stay within 0 to TimelineType.values().length - 1.
        // Otherwise a type would exceed the count reported here.
        return TYPE_TIMELINE + TimelineType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < pinnedCount()) {
            return TYPE_PINNED;
        }
        if (tab != ProfileTab.TimeLine) {
            return TYPE_SECTIONS;
        }
        // The timeline adapter is asked about the item index, which is the row minus the pinned
        // row; with a pinned view, row 1 maps to item 0.
        return TYPE_TIMELINE + timelineAdapter.getItemViewType(position - pinnedCount());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        if (type == TYPE_PINNED) {
            // The same single view instance is returned every time, and convertView is ignored.
            return pinnedView;
        }
        if (type == TYPE_SECTIONS) {
            return sectionsView;
        }
        // The holder rides in the item view's tag. The list only passes back a convertView of the
        // same type, so a reused holder matches the timeline type it was created for.
        RecyclerView.ViewHolder holder = convertView != null ? (RecyclerView.ViewHolder) convertView.getTag() : null;
        if (holder == null) {
            holder = timelineAdapter.onCreateViewHolder(parent, type - TYPE_TIMELINE);
            holder.itemView.setTag(holder);
        }
        timelineAdapter.onBindViewHolder(holder, position - pinnedCount());
        return holder.itemView;
    }
}
