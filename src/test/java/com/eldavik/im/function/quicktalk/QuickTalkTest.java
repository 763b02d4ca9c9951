/*
 * Signs in, waits for the quick-talk contract to load its quota, then opens the recommend screen
 * and taps through the guide cards until a real user's card is on top. It spends the quota one tap
 * at a time. Each round confirms the dialog, checks that a private conversation starts, and checks
 * that the count view drops. A final tap with nothing left must show the cool-down popup, show no
 * dialog, and leave the count at 0.
 */
package com.eldavik.im.function.quicktalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.core.activities.ActivitiesLocator;
import com.eldavik.im.core.component.RooGooApplication;
import com.eldavik.im.core.quicktalk.QuickTalkContract;
import com.eldavik.im.function.discover.activity.DiscoverRecommendActivity;
import com.eldavik.im.function.recommend.RecommendView;
import com.eldavik.im.testing.AppScreens;
import com.eldavik.im.testing.Backend;
import com.eldavik.im.testing.SignedIn;
import com.eldavik.im.testing.Views;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Quick talk: the signed-in user's quick-talk module fetches the quota (url_quick_talk)
 * on its own; on the recommended card each tap on the quick-talk button (through its dialog)
 * spends one of the three and opens the chat with that user; with none left the button shows the
 * cool-down and asks the server nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RooGooApplication.class)
public class QuickTalkTest {
    @Rule
    public final Backend backend = new Backend();

    @Test
    public void eachQuickTalkOpensAChatUntilTheQuotaRunsOut() {
        SignedIn.as("13800000001", "abc123");
        RuntimeEnvironment.getApplication().getApplicationInfo().processName = RuntimeEnvironment.getApplication().getPackageName();
        QuickTalkContract quickTalk = ActivitiesLocator.getActivitiesDetail();
        // The quota arrives asynchronously; once the state is enabled its count must be 3.
        Backend.runUntil("the quota", () -> quickTalk.getState().isEnabled(), 10000);
        assertEquals(3, quickTalk.getState().getAvailableCount());

        DiscoverRecommendActivity activity = Robolectric.buildActivity(DiscoverRecommendActivity.class).setup().get();
        RecommendView card = Views.find(activity.getWindow().getDecorView(), RecommendView.class);
        // The first cards are the how-to guides: liking them takes them away.
        for (int i = 0; i < 6 && TextUtils.isEmpty(card.getCurrentUserId()); i++) {
            card.findViewById(R.id.btn_like).performClick();
            Backend.runFor(600);
        }
        QuickTalkView button = (QuickTalkView) card.findViewById(R.id.view_quick_talk);
        TextView count = (TextView) button.findViewById(R.id.tv_quick_talk_available_count);
        // Empties the record of started screens before the quick-talk taps.
        AppScreens.drainStarted();
        // left is the count expected after each tap, so three rounds take it from 3 to 2, 1 and 0.
        for (int left = 2; left >= 0; left--) {
            button.performClick();
            Backend.runFor(200);
            // The 200 ms run lets the button's dialog appear before its start button is clicked.
            AppScreens.showingDialog().findViewById(R.id.btn_start_quick_talk).performClick();
            Intent[] chat = new Intent[1];
            // The assignment inside the lambda keeps the intent that ended the wait, because
            // getNextStartedActivity removes it from the queue it reads.
            Backend.runUntil("the chat", () -> (chat[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 10000);
            assertTrue(chat[0].getDataString(), chat[0].getDataString().contains("conversation/private"));
            assertEquals(String.valueOf(left), count.getText().toString());
        }

        // A fourth tap with the count at 0.
        button.performClick();
        Backend.runFor(300);
        PopupWindow coolDown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("the cool-down shows", coolDown != null && coolDown.isShowing());
        // With no quota left the button opens no dialog, and the state still reports 0.
        assertEquals(null, AppScreens.showingDialog());
        assertEquals(0, quickTalk.getState().getAvailableCount());
    }
}
