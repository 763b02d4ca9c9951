/*
 * Checks the profile screen of question package 1 in two states. In the first test, one answer is
 * sent through UserManager before the screen opens, so the package is half done. The screen must
 * then count the remaining questions, and "continue" must open ExaminationActivity with only those
 * questions, finishing at the result. In the second test the package is complete, and the redo
 * button must open a dialog that names the default wait.
 */
package com.eldavik.im.function.examination;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.network.common.CommonResponseModel;
import com.eldavik.im.function.examination.activity.BasicTestProfileAcitivity;
import com.eldavik.im.function.examination.activity.ExaminationActivity;
import com.eldavik.im.function.examination.fragment.ExaminationResultFragment;
import com.eldavik.im.testing.AppScreens;
import com.eldavik.im.testing.Backend;
import com.eldavik.im.testing.SignedIn;
import com.eldavik.im.testing.Views;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;

/**
 * Job 3, the question package's profile: a test left half done says how much is left, and
 * "continue" asks only the remaining questions and sends them the way new questions are sent.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionPackageTest {

    @Rule
    public final Backend backend = new Backend();

    @Test
    public void aHalfDoneTestIsContinuedToTheResult() {
        backend.store().userById("5c0e8a1e-0000-4000-8000-000000000002").profile.addProperty("complete_test", false);
        SignedIn.as("13800000001", "abc123");
        // The submitted map goes from an outer key to an inner map of question to option: here
        // 1001 → {1 → 12}, one answer out of the three questions CharacterTestTest goes through.
        LinkedHashMap<Long, LinkedHashMap<Long, Long>> first = new LinkedHashMap<>();
        first.put(1001L, new LinkedHashMap<>());
        first.get(1001L).put(1L, 12L);
        // Backend.await blocks until UserManager calls the callback, so the server already holds
        // the answer when the profile screen asks for its state.
        Backend.<CommonResponseModel>await("the first answer", cb -> UserManager.getInstance().submitDeltaQuestionnaire(0, first, cb));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BasicTestProfileAcitivity.class)
                .putExtra("package_id", 1L).putExtra("is_complete", "部分完成").putExtra("title", "性格测试");
        Activity profile = AppScreens.launch(intent).get();
        TextView status = (TextView) profile.findViewById(R.id.finish_status);
        // The status is filled in after the screen opens, so the test polls until it begins with
        // "剩余".
        Backend.runUntil("the package profile", () -> status.getText().toString().startsWith("剩余"), 10000);
        // With 1 of 3 questions answered, 2 remain, and the screen gives its time estimate next to
        // that count.
        assertEquals("剩余2个问题待完成 · 需要约3分钟", status.getText().toString());

        profile.findViewById(R.id.action_btn).performClick();
        Intent next = AppScreens.awaitStarted(ExaminationActivity.class, 2000);
        // Continuing passes examination_type 1, and the next activity is launched from that
        // intent.
        assertEquals(1, next.getIntExtra("examination_type", 0));
        ExaminationActivity exam = (ExaminationActivity) AppScreens.launch(next).get();
        View root = exam.getWindow().getDecorView();
        // The question already answered, "你会怎么安排这一天？", is not asked again; the first question
        // shown is the second one of the full test.
        CharacterTestTest.answer(exam, "朋友临时约你出门，你会？", "马上答应");
        CharacterTestTest.answer(exam, "你通常会？", "先放一放再说");
        Views.click(root, R.id.finish_btn);
        Backend.runUntil("the result", () -> exam.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ExaminationResultFragment, 10000);
        // Finishing the two remaining questions is enough for the server to mark the whole test
        // complete.
        assertTrue(backend.store().userById("5c0e8a1e-0000-4000-8000-000000000002").profile.get("complete_test").getAsBoolean());
    }

    /** A finished test can be redone; the dialog names the wait until the next redo, a week by default. */
    @Test
    public void theRedoDialogNamesTheWait() {
        // Nothing is seeded here, so the stored profile counts the test as done, and the redo
        // button is enabled once the screen has loaded.
        SignedIn.as("13800000001", "abc123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BasicTestProfileAcitivity.class)
                .putExtra("package_id", 1L).putExtra("is_complete", "已完成").putExtra("title", "性格测试");
        Activity profile = AppScreens.launch(intent).get();
        TextView redo = (TextView) profile.findViewById(R.id.redo_btn);
        Backend.runUntil("the redo", redo::isEnabled, 10000);
        redo.performClick();
        // The expected text is built from the same string resource with "7天", so the test checks
        // the argument and not the wording.
        assertNotNull("no dialog naming 7 days", AppScreens.showingDialogWith(profile.getString(R.string.examination_redo_tip, "7天")));
    }
}
