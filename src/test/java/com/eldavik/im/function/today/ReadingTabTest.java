package com.eldavik.im.function.today;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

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
 * Job 1: the Reading tab lists the backend's daily articles under their date; an article opens its detail,
 * the header's buttons open the favourites and the notifications.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadingTabTest {

    @Rule
    public final Backend backend = new Backend();

    @Test
    public void theReadingTabListsTheArticlesAndOpensThem() {
        SignedIn.as("13800000001", "abc123");
        Intent toReading = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("switch_tag", new MainActivity.SwitchTag(MainActivity.TabType.READING_TAB));
        MainActivity main = (MainActivity) AppScreens.launch(toReading).get();

        Backend.runUntil("the articles", () -> AppScreens.findText(main, "周末宅家还是出门？") != null, 10000);
        assertNotNull(AppScreens.findText(main, "异地恋到底能不能坚持？"));
        AppScreens.drainStarted();

        Views.clickText(main.getWindow().getDecorView(), "周末宅家还是出门？");
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(TodayDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(102, detail.getIntExtra("daily_content_id", 0));

        main.findViewById(R.id.today_favorite).performClick();
        assertEquals(TodayFavoriteListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.today_notification).performClick();
        assertEquals(NotificationActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
