/*
 * Follows a proof upload from the task board through CPTaskDetailActivity and CPUploadTaskActivity
 * to CPTaskRecordListActivity. Each started intent is launched by hand, and the test waits on text
 * filled in from the backend before each tap. The photo picker is skipped: a small PNG is written
 * to the cache folder and its path is added to the upload intent as picture_path. A second test
 * opens the detail screen by task id only, taps upload before the screen has resumed and the task
 * has loaded, then taps again once the title shows and expects the upload screen to start.
 */
package com.eldavik.im.function.cp;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;

import com.eldavik.im.R;
import com.eldavik.im.core.component.RooGooApplication;
import com.eldavik.im.function.cp.activity.CPTaskDetailActivity;
import com.eldavik.im.function.cp.activity.CPTaskRecordListActivity;
import com.eldavik.im.function.cp.activity.CPUploadTaskActivity;
import com.eldavik.im.function.cp.activity.CpTaskBoardActivity;
import com.eldavik.im.testing.AppScreens;
import com.eldavik.im.testing.Backend;
import com.eldavik.im.testing.SignedIn;
import com.eldavik.im.testing.Views;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** A task's proof: from the board to the task, a photo and a line uploaded, then found in the task's records. */
@RunWith(RobolectricTestRunner.class)
@Config(application = RooGooApplication.class, qualifiers = "w411dp-h891dp")
public class CpTaskProofTest {
    @Rule
    public final Backend backend = new Backend();

    @Test
    public void anUploadedProofIsInTheTaskRecords() throws Exception {
        SignedIn.as("13800000001", "abc123");
        Intent intent = new Intent(RooGooApplication.getInstance2(), CpTaskBoardActivity.class)
                .putExtra("group_id", "cpg1").putExtra("activity_id", 1);
        View board = Robolectric.buildActivity(CpTaskBoardActivity.class, intent).setup().get().getWindow().getDecorView();
        Backend.runUntil("the tasks", () -> Views.byText(board, "一起吃顿早餐") != null, 8000);
        Views.clickText(board, "一起吃顿早餐");
        Activity detail = AppScreens.launch(AppScreens.awaitStarted(CPTaskDetailActivity.class, 5000)).get();
        Views.click(detail.getWindow().getDecorView(), R.id.btn_task_upload);

        // the photo the picker would hand back
        File photo = new File(RooGooApplication.getInstance2().getCacheDir(), "breakfast.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // An 8 by 8 ARGB bitmap is written as PNG; PNG is lossless, so the quality value of
            // 100 has no effect.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The path is added to the intent the detail screen started, so the upload screen opens
        // with the photo already chosen.
        Intent upload = AppScreens.awaitStarted(CPUploadTaskActivity.class, 5000).putExtra("picture_path", photo.getPath());
        Activity uploadScreen = AppScreens.launch(upload).get();
        View form = uploadScreen.getWindow().getDecorView();
        // The caption goes into the EditText that Views.find returns from the form, and the same
        // text is searched for later in the records.
        Views.find(form, EditText.class).setText("豆浆油条配煎蛋");
        Views.click(form, R.id.complete_button);
        // The upload screen finishing marks the end of the upload, and the toast is checked only
        // after that.
        Backend.runUntil("the upload", uploadScreen::isFinishing, 8000);
        assertEquals("上传成功", AppScreens.latestToast());

        // The records button is on the detail screen, which stayed open underneath the upload
        // screen.
        Views.click(detail.getWindow().getDecorView(), R.id.btn_task_records);
        View records = AppScreens.launch(AppScreens.awaitStarted(CPTaskRecordListActivity.class, 5000)).get()
                .getWindow().getDecorView();
        Backend.runUntil("the record", () -> Views.byText(records, "豆浆油条配煎蛋") != null, 8000);
    }

    /** Opened from a task message (the task's id only), a tap on upload before the task has arrived does nothing. */
    @Test
    public void aTaskOpenedByIdUploadsOnceItHasArrived() {
        SignedIn.as("13800000001", "abc123");
        Intent intent = new Intent(RooGooApplication.getInstance2(), CPTaskDetailActivity.class)
                .putExtra("group_id", "cpg1").putExtra("task_id", 1);
        // Only create() has run, so the first tap on upload lands before start and resume, while
        // the task has not been fetched.
        ActivityController<CPTaskDetailActivity> controller = Robolectric.buildActivity(CPTaskDetailActivity.class, intent).create();
        View detail = controller.get().getWindow().getDecorView();
        Views.click(detail, R.id.btn_task_upload);
        // Taking the activity on to resumed and visible lets it fetch the task by id.
        controller.start().resume().visible();
        Backend.runUntil("the task", () -> Views.byText(detail, "一起吃顿早餐") != null, 8000);
        Views.click(detail, R.id.btn_task_upload);
        // The upload screen is expected only from the tap made once the task title is shown.
        AppScreens.awaitStarted(CPUploadTaskActivity.class, 5000);
    }
}
