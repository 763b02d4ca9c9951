/*
 * Drives the event application screen against the fake backend. The screen loads its questions
 * from the backend, refuses to submit while a required answer is missing, and after a complete
 * answer finishes with a success toast and RESULT_OK for its caller. The empty submit has to come
 * first, since it is checked through the latest toast.
 */
package com.eldavik.im.function.afterwork;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.eldavik.im.R;
import com.eldavik.im.core.component.RooGooApplication;
import com.eldavik.im.function.afterwork.regsiter.activity.AfterWorkRegisterActivity;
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
import org.robolectric.Shadows;

/** Applying to an event: the choice and text questions answered, the application is taken. */
@RunWith(RobolectricTestRunner.class)
@Config(application = RooGooApplication.class, qualifiers = "w411dp-h891dp")
public class AfterWorkRegisterTest {
    /**
     * A fresh fake backend for each test; it serves the questions and takes the application.
     */
    @Rule
    public final Backend backend = new Backend();

    @Test
    public void answeredQuestionsSignTheUserUp() {
        SignedIn.as("13800000001", "abc123");
        Intent intent = new Intent(RooGooApplication.getInstance2(), AfterWorkRegisterActivity.class)
                .putExtra("after_work_id", "aw1");
        AfterWorkRegisterActivity activity = Robolectric.buildActivity(AfterWorkRegisterActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        // The register button is only tried once the questions are on screen, so the refusal below
        // is about missing answers and not about an empty form.
        Backend.runUntil("the questions", () -> Views.byText(root, "能吃辣吗？") != null, 8000);

        Views.click(root, R.id.register_button);
        // With nothing answered, the screen only shows the not-filled toast; the activity stays
        // open for the answers below.
        assertEquals(activity.getString(R.string.after_work_register_not_filled_all_required_field), AppScreens.latestToast());

        // Lets pending main-thread work settle for 100 ms before the answers are entered.
        Backend.runFor(100);
        Views.clickText(root, "能");
        // Views.find takes the first EditText under the root: the one text question on this
        // screen.
        Views.find(root, EditText.class).setText("喜欢吃火锅，也爱聊天");
        Views.click(root, R.id.register_button);
        // The activity finishing marks the application as taken; the toast text comes from the
        // backend's answer.
        Backend.runUntil("the application", activity::isFinishing, 8000);
        assertEquals("报名成功", AppScreens.latestToast());
        // RESULT_OK is what a caller waiting on this screen receives.
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
    }
}
