package com.eldavik.im.function.discover;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.eldavik.im.R;
import com.eldavik.im.core.component.RooGooApplication;
import com.eldavik.im.function.datingactivitiy.ChattingCollectionActivity;
import com.eldavik.im.function.datingactivitiy.DatingActivitiesActivity;
import com.eldavik.im.function.datingactivitiy.DatingActivityMiniAppActivity;
import com.eldavik.im.function.discover.activity.DiscoverRecommendActivity;
import com.eldavik.im.function.main.activity.MainActivity;
import com.eldavik.im.testing.AppScreens;
import com.eldavik.im.testing.Backend;
import com.eldavik.im.testing.SignedIn;
import com.eldavik.im.testing.Views;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The Discover tab shows the configured entrance tiles: "一起聊" opens the topic collection hub,
 * whose first entrance opens the recommendations; a dating activity tile whose preferences 陈默
 * has filled in opens that activity's list of people, another its preference questionnaire.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RooGooApplication.class)
public class DiscoverPageTest {
    @Rule
    public final Backend backend = new Backend();

    @Test
    public void tilesOpenTheTopicHubAndADatingActivity() {
        SignedIn.as("13800000002", "abc123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = main.getWindow().getDecorView();
        Backend.runUntil("the tiles", () -> Views.byText(root, "一起吃饭") != null, 5000);

        Views.clickText(root, "一起聊");
        ChattingCollectionActivity hub = Robolectric.buildActivity(ChattingCollectionActivity.class,
                AppScreens.awaitStarted(ChattingCollectionActivity.class, 5000)).setup().get();
        Views.click(hub.getWindow().getDecorView(), R.id.image1);
        AppScreens.awaitStarted(DiscoverRecommendActivity.class, 5000);

        Views.clickText(root, "一起吃饭");
        Intent list = AppScreens.awaitStarted(DatingActivitiesActivity.class, 5000);
        assertEquals("eating", list.getStringExtra("activity_key"));
        // Movies: no preferences yet, so the preference questionnaire comes first.
        Views.clickText(root, "一起看电影");
        AppScreens.awaitStarted(DatingActivityMiniAppActivity.class, 5000);
    }
}
