package com.eldavik.im.function.examination;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.core.component.RooGooApplication;
import com.eldavik.im.function.examination.activity.ExaminationActivity;
import com.eldavik.im.function.examination.fragment.ExaminationResultFragment;
import com.eldavik.im.function.main.activity.MainActivity;
import com.eldavik.im.function.startup.SplashActivity;
import com.eldavik.im.testing.AppScreens;
import com.eldavik.im.testing.Backend;
import com.eldavik.im.testing.SignedIn;
import com.eldavik.im.testing.Views;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/**
 * Job 3: a user who hasn't taken the character test is sent to it from the start; the guide
 * leads to the questions, each answer moves on, and the answers are sent and the result shown.
 */
@RunWith(RobolectricTestRunner.class)
public class CharacterTestTest {

    @Rule
    public final Backend backend = new Backend();

    @Test
    public void aUserWithoutTheTestTakesItThroughToTheResult() {
        backend.store().userById("5c0e8a1e-0000-4000-8000-000000000002").profile.addProperty("complete_test", false);
        SignedIn.as("13800000001", "abc123");
        RooGooApplication.getInstance2().getStartup().onStart();

        AppScreens.launch(SplashActivity.class);
        Intent exam = AppScreens.awaitStarted(ExaminationActivity.class, 8000);
        assertTrue(exam.getBooleanExtra("isFirst", false));
        ExaminationActivity activity = (ExaminationActivity) AppScreens.launch(exam).get();
        View root = activity.getWindow().getDecorView();
        Views.click(root, R.id.exam_guide_btn_start);
        answer(activity, "你会怎么安排这一天？", "在家看书看电影");
        // a question shown across: the second cell of the row is "婉拒"
        answer(activity, "朋友临时约你出门，你会？", "婉拒");
        answer(activity, "你通常会？", "当面讲清楚");
        // the user took a few minutes, as a person does
        ShadowSystemClock.advanceBy(Duration.ofMinutes(3));
        Views.click(root, R.id.finish_btn);

        Backend.runUntil("the result", () -> activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ExaminationResultFragment, 10000);
        assertTrue(backend.store().userById("5c0e8a1e-0000-4000-8000-000000000002").profile.get("complete_test").getAsBoolean());
        WebView chart = (WebView) root.findViewById(R.id.webview);
        assertTrue(shadowOf(chart).getLastLoadedUrl().startsWith("file:///android_asset/ktes_chart.cn.html?"));

        Views.click(root, R.id.exam_guide_btn_start);
        AppScreens.awaitStarted(MainActivity.class, 3000);
        assertTrue(activity.isFinishing());
    }

    private static void answer(Activity activity, String question, String option) {
        View root = activity.getWindow().getDecorView();
        Backend.runUntil(question, () -> AppScreens.findText(root, question) != null && Views.byText(root, option) != null, 10000);
        Backend.runFor(500);
        TextView label = Views.byText(root, option);
        if (label.getId() == R.id.right_answer) {
            ViewGroup cells = (ViewGroup) root.findViewById(R.id.examination_answer_layout);
            cells.getChildAt(cells.getChildCount() - 1).performClick();
        } else {
            Views.clickText(root, option);
        }
    }
}
