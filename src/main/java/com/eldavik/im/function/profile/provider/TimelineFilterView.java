/*
 * Shows a profile header row with a timeline count and a filter label, and opens a popup of three
 * filter options (all, votes, views) when the filter button is tapped. `createView` must run
 * before any other method, because it sets the context, the handler, the child views and the
 * per-type count map that the rest read. Choosing an option notifies the
 * `OnFilterSelectedListener`, relabels the button with the chosen filter and its count, and
 * dismisses the popup. `popupShowing` blocks a second popup from the first tap until 200 ms after
 * dismissal. If the button sits within 200 dp of the screen bottom, a `ProfileItem` event carrying
 * the missing distance is posted first and the popup appears 300 ms later.
 */
package com.eldavik.im.function.profile.provider;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.core.component.security.user.model.Gender;
import com.eldavik.im.core.network.today.model.TimelineType;
import com.eldavik.im.function.profile.model.ProfileItem;
import com.eldavik.im.publics.widget.TimelineFilterPopup;

import java.util.EnumMap;

public class TimelineFilterView extends ProfileProvider implements View.OnClickListener {

    /**
     * Stored by `createView`. `onClick` casts it to `Activity`, so it must be one there.
     */
    Context context;

    View contentView;
    TextView similarityText;
    TextView filterText;
    View filterButton;

    TimelineFilterPopup popupWindow;
    /**
     * Count per timeline type, shown inside the views and votes labels. `createView` seeds every
     * type with 0.
     */
    EnumMap<TimelineType, Integer> filterCounts;

    /**
     * Stays null until `setSelectedFilter` runs. The popup marks the "all" option as selected
     * while it is null.
     */
    TimelineType selectedFilter;
    Gender subjectGender;
    boolean subjectIsSelf;

    OnFilterSelectedListener filterListener;

    /**
     * Set on a button tap and cleared 200 ms after the popup closes. Taps in between are ignored.
     */
    boolean popupShowing;
    Handler handler;

    @Override
    public void onUserUpdated() {
        // Returns early when the context is destroyed. No other work is done either way.
        if (isContextDestroyed()) {
            return;
        }
    }

    @Override
    public View createView(Context context) {
        this.context = context;
        handler = new Handler();

        contentView = LayoutInflater.from(context).inflate(R.layout.layout_profile_timeline_filter, null);
        similarityText = (TextView) contentView.findViewById(R.id.view_similarity_text);
        filterText = (TextView) contentView.findViewById(R.id.filter_text);
        filterButton = contentView.findViewById(R.id.filter_button);
        filterButton.setOnClickListener(this);

        // Every enum constant gets an entry, so a label built before any `updateFilterCount` shows
        // 0 for its count.
        filterCounts = new EnumMap<>(TimelineType.class);
        for (TimelineType filterType : TimelineType.values()) {
            filterCounts.put(filterType, 0);
        }

        popupShowing = false;

        return contentView;
    }

    @Override
    public View getView() {
        return contentView;
    }

    public void setFilterListener(OnFilterSelectedListener filterListener) {
        this.filterListener = filterListener;
    }

    /**
     * Always stores the count, but refreshes the label only when the filter is the current
     * selection. Requires `createView` to have run.
     */
    public void updateFilterCount(TimelineType filter, int count) {
        filterCounts.put(filter, count);
        if (selectedFilter == filter) {
            setSelectedFilter(selectedFilter);
        }
    }

    /**
     * The format string receives the public count first and the total second, e.g. (3, 10).
     */
    public void updateTimelineCount(int publicCount, int totalCount) {
        similarityText.setText(context.getString(R.string.profile_tab_publish_view_timeline_count, publicCount, totalCount));
    }

    public void setSubject(Gender gender, boolean isSelf) {
        this.subjectIsSelf = isSelf;
        this.subjectGender = gender;
    }

    /**
     * The self flag wins over gender. Any gender other than `Female`, including null, gives the
     * "he" text.
     */
    private String getSubjectText() {
        return subjectIsSelf ? context.getString(R.string.timeline_subject_me) :
                subjectGender == Gender.Female ? context.getString(R.string.timeline_subject_she) :
                        context.getString(R.string.timeline_subject_he);
    }

    public void setSelectedFilter(TimelineType filter) {
        selectedFilter = filter;
        filterText.setText(getFilterText(filter));
    }

    /**
     * views and votes labels embed the subject text and that type's count. Every other type,
     * including all, gets one fixed label with no count.
     */
    private String getFilterText(TimelineType filter) {
        switch (filter) {
            case views: {
                return context.getString(R.string.profile_dialog_timeline_filter_view, getSubjectText(), filterCounts.get(filter));
            }

            case votes: {
                return context.getString(R.string.profile_dialog_timeline_filter_vote, getSubjectText(), filterCounts.get(filter));
            }

            default:
                return context.getString(R.string.profile_dialog_timeline_filter_all);
        }
    }

    /**
     * The option matching the current filter is tinted with the main color; the others use the
     * description color.
     */
    private TextView createOptionView(final TimelineType filter, boolean selected) {
        final TextView optionView = new TextView(context);

        if (!selected) {
            optionView.setTextColor(context.getResources().getColor(R.color.info_description_text_color));
        } else {
            optionView.setTextColor(context.getResources().getColor(R.color.main_color));
        }

        optionView.setMaxLines(1);
        optionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int paddingPixel = context.getResources().getDimensionPixelSize(R.dimen.dp_5_in_xhdpi);
        optionView.setPadding(0, paddingPixel, 0, paddingPixel);
        optionView.setText(getFilterText(filter));

        optionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the tap does nothing and the popup stays open.
                if (filterListener != null) {
                    filterListener.onFilterSelected(filter);
                    // The listener is told first, then the button label changes, then the popup
                    // closes.
                    setSelectedFilter(filter);
                    popupWindow.dismiss();
                }
            }
        });

        return optionView;
    }

    @Override
    public void onClick(final View v) {
        if (popupShowing) {
            return;
        }
        popupShowing = true;

        // 计算position
        Point p = new Point();
        ((Activity) context).getWindowManager().getDefaultDisplay().getSize(p);

        final int[] anchorLocation = new int[2];
        v.getLocationOnScreen(anchorLocation);
        // Distance from the anchor's top edge to the bottom of the screen. For example, on a 1920
        // px screen with the anchor at y=1700 and a 3.0 density, 220 px is available against a 600
        // px gap, so 380 px is posted.
        int otherSpaceHeight = p.y - anchorLocation[1];
        final int heightGap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, context.getResources().getDisplayMetrics());
        if (otherSpaceHeight <= heightGap) {
            // Posts the user id with the pixel shortfall below the anchor, then shows the popup
            // after 300 ms instead of immediately.
            org.greenrobot.eventbus.EventBus.getDefault().post(new ProfileItem(user.getId(), heightGap - otherSpaceHeight));
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showFilterPopup(v);
                }
            }, 300);
        } else {
            showFilterPopup(v);
        }
    }

    /**
     * Builds a new popup on every call, with options in the fixed order all, votes, views.
     */
    private void showFilterPopup(final View v) {
        // 显示popup
        popupWindow = new TimelineFilterPopup(context);
        popupWindow.addContent(createOptionView(TimelineType.all, selectedFilter == TimelineType.all || selectedFilter == null));
        popupWindow.addContent(createOptionView(TimelineType.votes, selectedFilter == TimelineType.votes));
        popupWindow.addContent(createOptionView(TimelineType.views, selectedFilter == TimelineType.views));
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.showAsDropDown(v);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Leaves `popupShowing` true for 200 ms after dismissal, so taps landing in that
                // window cannot reopen the popup at once.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        popupShowing = false;
                    }
                }, 200);
            }
        });
    }

    public interface OnFilterSelectedListener {
        void onFilterSelected(TimelineType filterType);
    }
}
