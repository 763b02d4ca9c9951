/*
 * Loads the current CP activity through the shared presenter from ChatServiceLocator, as the main
 * screen's conversation list would, and then opens LoveTogetherActivity. That screen's status line
 * is expected to show the "started" text for the loaded activity. Tapping the ideal-type search
 * starts MainActivity with a fragment_args bundle, and the topic_categories list inside it is
 * checked.
 */
package com.eldavik.im.function.cp;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.core.chat.ChatServiceLocator;
import com.eldavik.im.core.component.RooGooApplication;
import com.eldavik.im.function.cp.activity.LoveTogetherActivity;
import com.eldavik.im.function.main.activity.MainActivity;
import com.eldavik.im.testing.AppScreens;
import com.eldavik.im.testing.Backend;
import com.eldavik.im.testing.SignedIn;
import com.eldavik.im.testing.Views;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Love together: a member of a running CP activity sees that its tasks have started, and "find my type" opens the search on the love topics. */
@RunWith(RobolectricTestRunner.class)
@Config(application = RooGooApplication.class, qualifiers = "w411dp-h891dp")
public class LoveTogetherTest {
    @Rule
    public final Backend backend = new Backend();

    @Test
    public void aStartedActivityAndTheIdealTypeSearch() {
        SignedIn.as("13800000001", "abc123");
        // what the conversation list does on the main screen
        ChatServiceLocator.getCpActivityPresenter().loadActivity();
        // The status is asserted straight after setup without a wait, so the presenter must
        // already hold the activity before the screen is built.
        Backend.runUntil("the CP activity", () -> ChatServiceLocator.getCpActivityPresenter().getCurrentActivity() != null, 5000);

        LoveTogetherActivity activity = Robolectric.buildActivity(LoveTogetherActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        assertEquals(activity.getString(R.string.discover_cp_des_started),
                ((TextView) root.findViewById(R.id.txt_me_status)).getText().toString());

        Backend.runFor(1000);
        Views.click(root, R.id.view_search_for_ideal_type);
        Intent main = AppScreens.awaitStarted(MainActivity.class, 5000);
        // topic_categories is read as a serialized list inside the fragment_args bundle, and its
        // first entry is expected to have id 3.
        List<?> categories = (List<?>) main.getBundleExtra("fragment_args").getSerializable("topic_categories");
        assertEquals(3, ((com.eldavik.im.core.api.model.TopicCategoryResponse.TopicCategoryModel) categories.get(0)).id);
    }
}
