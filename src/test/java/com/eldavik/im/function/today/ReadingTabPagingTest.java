/*
 * Checks the Reading tab's paging against the fake backend: the first page, a load-more triggered
 * by scrolling to the bottom, and a pull-to-refresh that drops the older page. The list's own
 * scroll listener and the wrapper's refresh listener are taken from private fields and called
 * directly, driving the same paths a real gesture would. The articles helper flattens the
 * expandable list into article ids so each step can be compared with an exact list.
 */
package com.eldavik.im.function.today;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.eldavik.im.R;
import com.eldavik.im.core.network.today.model.DailyContentListModel.DailyContentModel;
import com.eldavik.im.function.main.activity.MainActivity;
import com.eldavik.im.publics.widget.RefreshableRecyclerViewWrapper;
import com.eldavik.im.testing.AppScreens;
import com.eldavik.im.testing.Backend;
import com.eldavik.im.testing.SignedIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 1, paging: the Reading tab shows the first page of dates (five), a stop at the bottom of the
 * list pages in the older ones, and a pull to refresh asks for the first page again.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadingTabPagingTest {

    @Rule
    public final Backend backend = new Backend();

    @Test
    public void loadMorePagesOlderArticlesAndRefreshStartsOver() {
        SignedIn.as("13800000001", "abc123");
        // The switch_tag extra makes MainActivity open on the Reading tab instead of its default
        // tab.
        Intent toReading = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("switch_tag", new MainActivity.SwitchTag(MainActivity.TabType.READING_TAB));
        MainActivity main = (MainActivity) AppScreens.launch(toReading).get();
        ExpandableListView list = main.findViewById(R.id.today_list);
        // Waiting for 106, the last article of the first page, ensures the whole page has been
        // applied.
        Backend.runUntil("the first page", () -> articles(list).contains(106), 10000);
        // The first page's five date groups hold six articles, 101 to 106, in display order.
        assertEquals(List.of(101, 102, 103, 104, 105, 106), articles(list));

        // As the list's own scroll listener sees it: the last row shown, then the scroll comes to rest.
        AbsListView.OnScrollListener scrolling = ReflectionHelpers.getField(list, "mOnScrollListener");
        int count = list.getCount();
        // First visible row count minus 1 with one visible row and count in total puts the last
        // row on screen, which then meets the idle state below.
        scrolling.onScroll(list, count - 1, 1, count);
        scrolling.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Backend.runUntil("the older page", () -> articles(list).contains(107), 10000);
        assertEquals(List.of(101, 102, 103, 104, 105, 106, 107), articles(list));

        RefreshableRecyclerViewWrapper wrapper = main.findViewById(R.id.refreshable_view);
        // The refresh listener is read from the wrapper's private field and called as a pull would
        // call it.
        RefreshableRecyclerViewWrapper.OnRefreshListener pulled = ReflectionHelpers.getField(wrapper, "refreshListener");
        pulled.onRefresh();
        // Article 107 disappearing shows the list was replaced by a fresh first page and not
        // merged with it.
        Backend.runUntil("the first page again", () -> !articles(list).contains(107), 10000);
        assertEquals(List.of(101, 102, 103, 104, 105, 106), articles(list));
    }

    /**
     * Walks every group and its children in order and collects article ids; a null adapter yields
     * an empty list, so polling before the first load is harmless.
     */
    private static List<Integer> articles(ExpandableListView list) {
        List<Integer> ids = new ArrayList<>();
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int g = 0; adapter != null && g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                ids.add(((DailyContentModel) adapter.getChild(g, c)).id);
            }
        }
        return ids;
    }
}
