/*
 * Builds the tab strip of a profile screen with three tabs. Their order in tabViews defines the
 * index used everywhere: 0 is Match, 1 is TimeLine and 2 is Interest. A tap marks that tab
 * selected and tells the TabListener, whereas selectTab sets the selection from code without
 * notifying anyone. The interest tab starts hidden until setVisibleTabs includes index 2, and
 * every method that walks tabViews needs createView to have run first.
 */
package com.eldavik.im.function.profile.provider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.eldavik.im.R;
import com.eldavik.im.function.profile.model.ProfileTab;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProfileTabProvider extends ProfileProvider implements View.OnClickListener {

    TabListener tabListener;
    View rootView;
    View matchDetailView;
    View trendsView;
    View interestView;
    List<View> tabViews;
    /**
     * Notified only by taps, never by selectTab or selectTabIndex.
     */
    public interface TabListener {
        void onTabSelected(ProfileTab tab);
    }

    @Override
    public void onUserUpdated() {
        if (isContextDestroyed()) return;
    }

    @Override
    public View createView(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_profile_tab, null);
        matchDetailView = rootView.findViewById(R.id.profile_tab_match_detail);
        trendsView = rootView.findViewById(R.id.profile_tab_view_trends);
        interestView = rootView.findViewById(R.id.profile_tab_interest);
        interestView.setVisibility(View.GONE);
        tabViews = new ArrayList<>();
        tabViews.add(matchDetailView);
        tabViews.add(trendsView);
        tabViews.add(interestView);

        for (int i = 0; i < tabViews.size(); i++) {
            tabViews.get(i).setOnClickListener(this);
        }
        return rootView;
    }

    @Override
    public View getView() {
        return rootView;
    }

    public void setTabListener(TabListener listener) {
        this.tabListener = listener;
    }

    @Override
    public void onClick(View v) {
        // A click maps to its list index; for example, trendsView at index 1 becomes selected and
        // ProfileTab.TimeLine is reported.
        if (tabViews.contains(v)) {
            int index = tabViews.indexOf(v);
            selectTabIndex(index);
            if (tabListener != null) {
                switch (index) {
                    case 0:
                        tabListener.onTabSelected(ProfileTab.Match);
                        break;
                    case 1:
                        tabListener.onTabSelected(ProfileTab.TimeLine);
                        break;
                    case 2:
                        tabListener.onTabSelected(ProfileTab.Interest);
                        break;
                }
            }
        }
    }

    /**
     * Selects only the tab at index and clears the others; an index outside 0 to 2 clears all of
     * them.
     */
    public void selectTabIndex(int index) {
        for (int i = 0; i < tabViews.size(); i++) {
            tabViews.get(i).setSelected(i == index);
        }
    }

    public void selectTab(ProfileTab tab) {
        // Any tab other than TimeLine or Interest, Match included, falls back to index 0.
        int index = 0;
        switch (tab) {
            case TimeLine:
                index = 1;
                break;
            case Interest:
                index = 2;
                break;
        }
        selectTabIndex(index);
    }

    /**
     * Listed indices become visible and all others gone; for example, setVisibleTabs(0, 1) hides
     * the interest tab, and no arguments hide every tab. contains(i) matches because i is boxed to
     * an Integer.
     */
    public void setVisibleTabs(Integer... visibleTabIndices) {
        List visibles = Arrays.asList(visibleTabIndices);
        for (int i = 0; i < tabViews.size(); i++) {
            if (visibles.contains(i)) {
                tabViews.get(i).setVisibility(View.VISIBLE);
            } else {
                tabViews.get(i).setVisibility(View.GONE);
            }
        }
    }
}
