package com.eldavik.im.function.search;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.function.main.activity.MainActivity;
import com.eldavik.im.function.search.fragment.SearchPeopleFragment;
import com.eldavik.im.testing.Backend;
import com.eldavik.im.testing.Views;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The people search tests' way in and their reading of the result lists. */
final class PeopleSearch {

    private PeopleSearch() {
    }

    /** The people search pushed into the Discover tab (as the page_search_list link does), its quick filters shown. */
    static MainActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("switch_tag",
                new MainActivity.SwitchTag(MainActivity.TabType.DISCOVER_TAB, SearchPeopleFragment.class));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        Backend.runUntil("the quick filters", () -> Views.byId(root, R.id.txt_gender) != null, 8000);
        return activity;
    }

    /** Opens the complete search tab and taps the criterion with that title. */
    static void openCriterion(View root, String title) {
        Views.click(root, R.id.txt_tab_complete_search);
        Backend.runFor(500);
        Views.clickText(root, title);
        Backend.runFor(500);
    }

    /** Leaves the filters for the result lists and waits until the current page lists people. */
    static ViewPager showResults(View root) {
        Views.click(root, R.id.txt_submit_edit);
        ViewPager lists = (ViewPager) root.findViewById(R.id.pager_search_list);
        Backend.runUntil("the result list", () -> !names(lists).isEmpty(), 8000);
        return lists;
    }

    /** The names shown on the current result page. */
    static List<String> names(ViewPager lists) {
        List<String> names = new ArrayList<>();
        View page = lists.getChildAt(lists.getCurrentItem());
        if (page != null) collect(page, names);
        return names;
    }

    private static void collect(View view, List<String> names) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view.getId() == R.id.txt_name) names.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), names);
        }
    }
}
