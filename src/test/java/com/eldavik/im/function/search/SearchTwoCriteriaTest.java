package com.eldavik.im.function.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.core.component.RooGooApplication;
import com.eldavik.im.function.main.activity.MainActivity;
import com.eldavik.im.function.me.widget.TwoPointIntegerSelectBar;
import com.eldavik.im.function.search.view.viewholder.CriteriaViewHolder;
import com.eldavik.im.testing.Backend;
import com.eldavik.im.testing.SignedIn;
import com.eldavik.im.testing.Views;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * People search in the Discover tab: on the first visit the quick filters open; women of 林晓's
 * age give 林晓 only (苏苏 and 阿宁 are other ages, 周一航 is a man of about that age). Sorted by
 * distance, the nearest come first, each with how far away she is. Two drinking habits give the
 * people of either; an age picker reset after both ends met shows both ends again.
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
        MainActivity activity = PeopleSearch.open();
        View root = activity.getWindow().getDecorView();

        Views.click(root, R.id.txt_gender);
        Backend.runFor(500);
        Views.clickText(root, activity.getString(R.string.criteria_option_female));
        Views.click(root, R.id.txt_submit);
        Backend.runFor(500);
        TwoPointIntegerSelectBar bar = agePicker(root);
        bar.setLeftValue(age - 1);
        bar.setRightValue(age + 1);
        Views.click(root, R.id.txt_submit);
        Backend.runUntil("the count of both filters", () -> ((TextView) root.findViewById(R.id.txt_people_count))
                .getText().toString().startsWith("2 "), 5000);

        ViewPager lists = PeopleSearch.showResults(root);
        assertEquals("[林晓]", PeopleSearch.names(lists).toString());
    }

    @Test
    public void sortedByDistanceTheNearestComeFirstWithTheirDistance() {
        SignedIn.as("13800000001", "abc123");
        MainActivity activity = PeopleSearch.open();
        View root = activity.getWindow().getDecorView();
        ViewPager lists = PeopleSearch.showResults(root);

        Views.click(root, R.id.txt_sort_type);
        Backend.runFor(300);
        Views.click(root, R.id.txt_sort_distance);
        // from 林晓 in 上海: 苏苏 in 杭州, 陈默 in 北京, the banned user in 广州, 周一航 in 深圳 ...
        Backend.runUntil("the nearest first", () -> PeopleSearch.names(lists).toString().startsWith("[苏苏, 陈默, 封号用户, 周一航"), 8000);
        assertNotNull(Views.byText(lists, "164.9 km away"));
    }

    @Test
    public void twoDrinkingHabitsListThePeopleOfEither() {
        backend.store().userById("5c0e8a1e-0000-4000-8000-000000000003").profile.addProperty("drinking", 1);
        backend.store().userById("5c0e8a1e-0000-4000-8000-000000000002").profile.addProperty("drinking", 2);
        backend.store().userById("5c0e8a1e-0000-4000-8000-000000000004").profile.addProperty("drinking", 3);
        backend.store().userById("5c0e8a1e-0000-4000-8000-000000000006").profile.addProperty("drinking", 1);
        SignedIn.as("13800000002", "abc123");
        MainActivity activity = PeopleSearch.open();
        View root = activity.getWindow().getDecorView();

        PeopleSearch.openCriterion(root, activity.getString(R.string.criteria_title_drink));
        Views.clickText(root, "偶尔喝酒");
        Views.clickText(root, "经常喝酒");
        Views.click(root, R.id.txt_submit);
        Backend.runFor(500);

        ViewPager lists = PeopleSearch.showResults(root);
        assertEquals("[林晓, 苏苏]", PeopleSearch.names(lists).toString());
    }

    @Test
    public void theAgePickerResetAfterBothEndsMetShowsBothEnds() {
        SignedIn.as("13800000002", "abc123");
        MainActivity activity = PeopleSearch.open();
        View root = activity.getWindow().getDecorView();
        TwoPointIntegerSelectBar bar = agePicker(root);
        bar.setLeftValue(30);
        bar.setRightValue(30);
        View high = root.findViewById(R.id.txt_height_high);
        assertEquals(View.GONE, high.getVisibility());

        View item = bar;
        while (!(item.getTag() instanceof CriteriaViewHolder)) item = (View) item.getParent();
        // what the holder does when its unlock prompt closes
        ((CriteriaViewHolder) item.getTag()).refreshCriteria();
        Backend.runFor(500);
        assertEquals(View.VISIBLE, high.getVisibility());
    }

    /** Opens the age criterion's range bar. */
    private static TwoPointIntegerSelectBar agePicker(View root) {
        Views.click(root, R.id.txt_age);
        Backend.runFor(500);
        return Views.find(root, TwoPointIntegerSelectBar.class);
    }
}
