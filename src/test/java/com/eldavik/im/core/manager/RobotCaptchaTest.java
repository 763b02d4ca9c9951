/*
 * Marks a seeded user's test as not done, signs in, opens the first test and answers three
 * questions with the first option as soon as each one appears. The test then checks that the
 * captcha dialog is showing, that the report was sent and that neither the result fragment nor
 * MainActivity followed. A relaunch must ask for the test again. Finally the dialog's listener is
 * called through reflection to pass the captcha, after which the test counts and the next launch
 * reaches MainActivity.
 */
package com.eldavik.im.core.manager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.eldavik.im.R;
import com.eldavik.im.function.examination.activity.ExaminationActivity;
import com.eldavik.im.function.examination.fragment.ExaminationResultFragment;
import com.eldavik.im.function.main.activity.MainActivity;
import com.eldavik.im.function.startup.SplashActivity;
import com.eldavik.im.testing.AppScreens;
import com.eldavik.im.testing.Backend;
import com.eldavik.im.testing.SignedIn;
import com.netease.nis.captcha.CaptchaDialog;
import com.netease.nis.captcha.CaptchaListener;

import backend.User;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The robot check at registration: a first character test answered faster than the server's
 * verify_robot_config allows asks for a captcha, and the way on waits for it to be passed; the
 * server counts the test only then, so a relaunch before stops at the test again.
 */
@RunWith(RobolectricTestRunner.class)
public class RobotCaptchaTest {

    @Rule
    public final Backend backend = new Backend();

    @Test
    public void aTestAnsweredTooFastAsksForACaptchaAndCountsOnlyOnceItIsPassed() throws Exception {
        User me = backend.store().userById("5c0e8a1e-0000-4000-8000-000000000002");
        // complete_test false makes the start flow send this user to the first test, as the
        // relaunch check below relies on.
        me.profile.addProperty("complete_test", false);
        SignedIn.as("13800000001", "abc123");
        // isFirst true opens the first test, the one the robot check guards.
        Intent first = new Intent(RuntimeEnvironment.getApplication(), ExaminationActivity.class).putExtra("isFirst", true);
        ExaminationActivity exam = (ExaminationActivity) AppScreens.launch(first).get();
        exam.findViewById(R.id.exam_guide_btn_start).performClick();
        View answered = null;
        // Each pass waits for a clickable first option that is a different view from the one just
        // clicked, so no question is answered twice.
        for (int i = 0; i < 3; i++) {
            // A final copy is needed because the lambda cannot capture answered, which is
            // reassigned.
            final View previous = answered;
            Backend.runUntil("question " + (i + 1), () -> firstOption(exam) != null && firstOption(exam) != previous, 5000);
            answered = firstOption(exam);
            answered.performClick();
        }
        // Screens started so far are drained, so the later check sees only what the finish button
        // starts.
        AppScreens.drainStarted();
        exam.findViewById(R.id.finish_btn).performClick();

        Backend.runUntil("the captcha", () -> AppScreens.showingDialog() instanceof CaptchaDialog, 8000);
        Backend.runUntil("the check reported", () -> reported("trigger_verify_at_register"), 8000);
        // A short extra run gives any early navigation time to happen before the negative checks.
        Backend.runFor(300);
        assertFalse(exam.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ExaminationResultFragment);
        for (Intent started : AppScreens.drainStarted()) {
            assertFalse(MainActivity.class.getName().equals(started.getComponent().getClassName()));
        }
        assertTrue("the captcha stays", AppScreens.showingDialog() instanceof CaptchaDialog);
        CaptchaDialog captcha = (CaptchaDialog) AppScreens.showingDialog();

        // a relaunch stops at the test again
        assertFalse("not counted", me.profile.get("complete_test").getAsBoolean());
        AppScreens.launch(SplashActivity.class);
        assertTrue(AppScreens.awaitStarted(ExaminationActivity.class, 8000).getBooleanExtra("isFirst", false));

        // the captcha service validates the answer (which its stand-in never does): the test counts
        Field listener = CaptchaDialog.class.getDeclaredField("listener");
        // setAccessible lifts the access check on the dialog's private listener field.
        listener.setAccessible(true);
        ((CaptchaListener) listener.get(captcha)).onValidate("true", "validated", "");
        Backend.runUntil("counted once passed", () -> me.profile.get("complete_test").getAsBoolean(), 8000);
        AppScreens.launch(SplashActivity.class);
        AppScreens.awaitStarted(MainActivity.class, 8000);
    }

    /**
     * Text questions and other questions use different answer containers, so the text container is
     * tried first. An option counts only once it has a click listener; otherwise the result is
     * null, which keeps the wait going.
     */
    private static View firstOption(Activity exam) {
        ViewGroup answers = (ViewGroup) exam.findViewById(R.id.examination_text_answer_layout);
        if (answers == null) {
            answers = (ViewGroup) exam.findViewById(R.id.examination_answer_layout);
        }
        return answers != null && answers.getChildCount() > 0 && answers.getChildAt(0).hasOnClickListeners()
                ? answers.getChildAt(0) : null;
    }

    /**
     * Same scan as in the emulator test: true on the first recorded report whose event equals the
     * name.
     */
    private boolean reported(String event) {
        synchronized (backend.store()) {
            for (Map<String, Object> report : backend.store().reports) {
                if (event.equals(report.get("event"))) {
                    return true;
                }
            }
        }
        return false;
    }
}
