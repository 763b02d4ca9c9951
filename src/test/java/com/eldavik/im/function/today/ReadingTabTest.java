/*
 * Checks the Reading tab's first screen: the daily articles under their dates, the header cover,
 * the mini-app entrance with its banner, and where its taps lead. MainActivity is opened on the
 * Reading tab, the test waits for text and images from the backend, and each tap is checked
 * through the next intent Robolectric recorded.
 */
package com.eldavik.im.function.today;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.eldavik.im.R;
import com.eldavik.im.function.compat.NotificationActivity;
import com.eldavik.im.function.main.activity.MainActivity;
import com.eldavik.im.function.today.activity.TodayDetailActivity;
import com.eldavik.im.function.today.activity.TodayFavoriteListActivity;
import com.eldavik.im.testing.AppScreens;
import com.eldavik.im.testing.Backend;
import com.eldavik.im.testing.SignedIn;
import com.eldavik.im.testing.Views;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 1: the Reading tab lists the backend's daily articles under their date, under its cover and
 * with the mini-app entrance of its place and its banner; an article opens its detail, the
 * header's buttons open the favourites and the notifications.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadingTabTest {

    @Rule
    public final Backend backend = new Backend();

    @Test
    public void theReadingTabListsTheArticlesAndOpensThem() {
        SignedIn.as("13800000001", "abc123");
        // The switch_tag extra makes MainActivity open on the Reading tab.
        Intent toReading = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("switch_tag", new MainActivity.SwitchTag(MainActivity.TabType.READING_TAB));
        MainActivity main = (MainActivity) AppScreens.launch(toReading).get();

        // The entrance loads separately from the articles, so it is waited for on its own.
        Backend.runUntil("the articles", () -> AppScreens.findText(main, "异地恋到底能不能坚持？") != null, 10000);
        Backend.runUntil("the mini-app entrance", () -> AppScreens.findText(main, "每日一签") != null, 5000);
        // the header's cover and the entrance's banner are pictures the backend serves
        ImageView cover = (ImageView) main.findViewById(R.id.bg_image);
        // The banner is found next to the entrance title, through that text view's parent.
        ImageView banner = (ImageView) ((View) AppScreens.findText(main, "每日一签").getParent()).findViewById(R.id.article_img);
        // Both pictures are fetched from the backend, so their drawables are polled rather than
        // checked at once.
        Backend.runUntil("the cover and the banner", () -> cover.getDrawable() != null && banner.getDrawable() != null, 10000);
        // Called right before the taps, so each started intent read below comes from the tap just
        // made.
        AppScreens.drainStarted();

        Views.clickText(main.getWindow().getDecorView(), "异地恋到底能不能坚持？");
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(TodayDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail receives the article id through the daily_content_id extra, the same key the
        // detail tests use.
        assertEquals(101, detail.getIntExtra("daily_content_id", 0));

        // The favourites and notifications buttons in the header each start their own screen
        // directly.
        main.findViewById(R.id.today_favorite).performClick();
        assertEquals(TodayFavoriteListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.today_notification).performClick();
        assertEquals(NotificationActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
