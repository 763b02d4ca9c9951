package com.eldavik.im.function.search;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.core.component.RooGooApplication;
import com.eldavik.im.function.main.activity.MainActivity;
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
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("switch_tag",
                new MainActivity.SwitchTag(MainActivity.TabType.DISCOVER_TAB, SearchPeopleFragment.class));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        Backend.runUntil("the quick filters", () -> Views.byId(root, R.id.txt_gender) != null, 8000);
        Views.click(root, R.id.txt_submit_edit);
        Backend.runFor(500);

        Views.clickText(root, "运动");
        ViewPager lists = (ViewPager) root.findViewById(R.id.pager_search_list);
        Backend.runUntil("the sport tab's people", () -> "[苏苏]".equals(names(lists).toString()), 8000);
        assertEquals("[苏苏]", names(lists).toString());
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
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), names);
        }
    }
}
