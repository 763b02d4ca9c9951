/*
 * Opens MainActivity as the second test account, waits for the Discover entrance tiles, then taps
 * three of them in turn and takes the intent each tap started. The topic hub is built from its
 * intent so its first image can be tapped through to the recommendations. The eating tile goes
 * straight to the people list. The movie tile opens the questionnaire mini-app, which loads once
 * the started services have run; it is then closed through its API client, after which the people
 * list is started with the key movie.
 */
package com.eldavik.im.function.discover;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.eldavik.im.R;
import com.eldavik.im.core.component.RooGooApplication;
import com.eldavik.im.function.datingactivitiy.ChattingCollectionActivity;
import com.eldavik.im.function.datingactivitiy.DatingActivitiesActivity;
import com.eldavik.im.function.datingactivitiy.DatingActivityMiniAppActivity;
import com.eldavik.im.function.discover.activity.DiscoverRecommendActivity;
import com.eldavik.im.function.main.activity.MainActivity;
import com.eldavik.im.publics.widget.webview.MiniAppWebView;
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
 * has filled in opens that activity's list of people, another its preference questionnaire, which
 * leads on to the list once done.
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
        // Waiting on the eating tile means the configured tiles have arrived, and the other tiles
        // are tapped without a wait of their own.
        Backend.runUntil("the tiles", () -> Views.byText(root, "一起吃饭") != null, 5000);

        Views.clickText(root, "一起聊");
        ChattingCollectionActivity hub = Robolectric.buildActivity(ChattingCollectionActivity.class,
                AppScreens.awaitStarted(ChattingCollectionActivity.class, 5000)).setup().get();
        // image1 is the hub's first entrance.
        Views.click(hub.getWindow().getDecorView(), R.id.image1);
        AppScreens.awaitStarted(DiscoverRecommendActivity.class, 5000);

        // The taps go back to the main screen's root, which stays usable after the hub was built
        // alongside it.
        Views.clickText(root, "一起吃饭");
        Intent list = AppScreens.awaitStarted(DatingActivitiesActivity.class, 5000);
        assertEquals("eating", list.getStringExtra("activity_key"));
        // Movies: no preferences yet, so the preference questionnaire (a page of the dating
        // activities' mini-app) comes first; once it is done, the list of people opens.
        Views.clickText(root, "一起看电影");
        DatingActivityMiniAppActivity questionnaire = (DatingActivityMiniAppActivity) AppScreens.launch(
                AppScreens.awaitStarted(DatingActivityMiniAppActivity.class, 5000)).get();
        MiniAppWebView page = (MiniAppWebView) questionnaire.findViewById(R.id.miniapp_web_view);
        Backend.runUntil("the questionnaire page", () -> {
            // Android's part: run the update service the page starts
            AppScreens.runStartedServices();
            String url = shadowOf(page).getLastLoadedUrl();
            // Only the path of mini-app 904, version 1.0.0, is matched, so the folder it is stored
            // under can vary.
            return url != null && url.contains("/904/1.0.0/index.html");
        }, 15000);
        // Closing with an ok result is what leads on to the people list checked next.
        page.getApiClient().close("{\"result\": \"ok\"}"); // what the page's button calls
        assertEquals("movie", AppScreens.awaitStarted(DatingActivitiesActivity.class, 5000).getStringExtra("activity_key"));
    }
}
