package com.eldavik.im.function.search;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.core.component.RooGooApplication;
import com.eldavik.im.function.main.activity.MainActivity;
import com.eldavik.im.function.me.widget.TwoPointIntegerSelectBar;
import com.eldavik.im.function.search.fragment.SearchPeopleFragment;
import com.eldavik.im.testing.Backend;
import com.eldavik.im.testing.SignedIn;
import com.eldavik.im.testing.Views;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * People search in the Discover tab: on the first visit the quick filters open; women of 林晓's
 * age give 林晓 only (苏苏 and 阿宁 are other ages, 周一航 is a man of about that age).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RooGooApplication.class, qualifiers = "w411dp-h891dp")
public class SearchTwoCriteriaTest {
    @Rule
    public final Backend backend = new Backend();

    @Test
    public void womenOfAnAgeListOnlyTheMatchingUser() {
        SignedIn.as("13800000002", "abc123");
        int age = backend.store().userById("5c0e8a1e-0000-4000-8000-000000000002").age();
        // The people search is pushed into the Discover tab (as the page_search_list link does).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("switch_tag",
                new MainActivity.SwitchTag(MainActivity.TabType.DISCOVER_TAB, SearchPeopleFragment.class));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        Backend.runUntil("the quick filters", () -> Views.byId(root, R.id.txt_gender) != null, 8000);

        Views.click(root, R.id.txt_gender);
        Backend.runFor(500);
        Views.clickText(root, activity.getString(R.string.criteria_option_female));
        Views.click(root, R.id.txt_submit);
        Backend.runFor(500);
        Views.click(root, R.id.txt_age);
        Backend.runFor(500);
        TwoPointIntegerSelectBar bar = Views.find(root, TwoPointIntegerSelectBar.class);
        bar.setLeftValue(age - 1);
        bar.setRightValue(age + 1);
        Views.click(root, R.id.txt_submit);
        Backend.runUntil("the count of both filters", () -> ((TextView) root.findViewById(R.id.txt_people_count))
                .getText().toString().startsWith("2 "), 5000);

        Views.click(root, R.id.txt_submit_edit);
        ViewPager lists = (ViewPager) root.findViewById(R.id.pager_search_list);
        Backend.runUntil("the result list", () -> !names(lists).isEmpty(), 8000);
        assertEquals("[林晓]", names(lists).toString());
    }

    private static List<String> names(ViewPager lists) {
        List<String> names = new ArrayList<>();
        View page = lists.getChildAt(lists.getCurrentItem());
        if (page != null) collect(page, names);
        return names;
    }

    private static void collect(View view, List<String> names) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view.getId() == R.id.txt_name) names.add(((TextView) view).getText().toString());
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), names);
            }
        }
    }
}
