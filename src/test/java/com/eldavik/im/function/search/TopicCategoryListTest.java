/*
 * Opens the people search, leaves the quick filters, and switches to a topic-category tab by its
 * visible text. It then waits for that tab's list to hold exactly one expected name. The assertion
 * repeats the check once the wait has ended.
 */
package com.eldavik.im.function.search;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.eldavik.im.R;
import com.eldavik.im.core.component.RooGooApplication;
import com.eldavik.im.function.main.activity.MainActivity;
import com.eldavik.im.testing.Backend;
import com.eldavik.im.testing.SignedIn;
import com.eldavik.im.testing.Views;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The topic-category tabs of the people search: the "运动" tab lists the people who picked a
 * sport topic (苏苏 wants to go hiking), not the others.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RooGooApplication.class, qualifiers = "w411dp-h891dp")
public class TopicCategoryListTest {
    @Rule
    public final Backend backend = new Backend();

    @Test
    public void aCategoryTabListsThePeopleOfItsTopics() {
        SignedIn.as("13800000002", "abc123");
        MainActivity activity = PeopleSearch.open();
        View root = activity.getWindow().getDecorView();
        Views.click(root, R.id.txt_submit_edit);
        // Gives the quick filters time to close and the result pages time to appear before the tab
        // text is looked up.
        Backend.runFor(500);

        Views.clickText(root, "运动");
        ViewPager lists = (ViewPager) root.findViewById(R.id.pager_search_list);
        // Polls for the exact expected list instead of any non-empty one, so names from a page
        // loaded before the tab switch cannot end the wait early.
        Backend.runUntil("the sport tab's people", () -> "[苏苏]".equals(PeopleSearch.names(lists).toString()), 8000);
        assertEquals("[苏苏]", PeopleSearch.names(lists).toString());
    }
}
