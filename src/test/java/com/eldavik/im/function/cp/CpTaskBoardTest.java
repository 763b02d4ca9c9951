package com.eldavik.im.function.cp;

import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;

import com.eldavik.im.R;
import com.eldavik.im.core.component.RooGooApplication;
import com.eldavik.im.function.cp.activity.CpTaskBoardActivity;
import com.eldavik.im.testing.Backend;
import com.eldavik.im.testing.SignedIn;
import com.eldavik.im.testing.Views;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A CP group's board: the open tasks and the locked one, then the group's notices. */
@RunWith(RobolectricTestRunner.class)
@Config(application = RooGooApplication.class, qualifiers = "w411dp-h891dp")
public class CpTaskBoardTest {
    @Rule
    public final Backend backend = new Backend();

    @Test
    public void theBoardShowsOpenAndLockedTasksThenTheNotices() {
        SignedIn.as("13800000001", "abc123");
        Intent intent = new Intent(RooGooApplication.getInstance2(), CpTaskBoardActivity.class)
                .putExtra("group_id", "cpg1").putExtra("activity_id", 1);
        CpTaskBoardActivity board = Robolectric.buildActivity(CpTaskBoardActivity.class, intent).setup().get();
        View root = board.getWindow().getDecorView();
        Backend.runUntil("the tasks", () -> Views.byText(root, "一起吃顿早餐") != null, 8000);
        assertNotNull(Views.byText(root, "互相推荐一首歌"));
        assertNotNull(Views.byText(root, board.getString(R.string.text_cp_task_state_locked)));

        Views.click(root, R.id.tab_cp_notifications);
        Backend.runUntil("the notices", () -> Views.byText(root, "欢迎加入七日恋人，今天的任务已经开放") != null, 8000);
    }
}
