/*
 * Drives the group owner's member management in GroupSettingsActivity from start to end, against
 * the server that the Backend rule provides. The test signs in and loads group g1 into the group
 * repository. It then opens the settings and removes one member through the picker that the grid's
 * last cell starts. Last, it transfers ownership and checks that the settings screen closes.
 * Robolectric does not run activities that are started for a result, so each one is built from its
 * captured intent with AppScreens.launch, and its result is handed back by hand through
 * receiveResult.
 */
package com.eldavik.im.function.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.eldavik.im.R;
import com.eldavik.im.core.chat.ChatServiceLocator;
import com.eldavik.im.core.component.RooGooApplication;
import com.eldavik.im.testing.AppScreens;
import com.eldavik.im.testing.Backend;
import com.eldavik.im.testing.SignedIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * Group management: in the group settings the owner removes a member through the
 * delete picker (GroupMembersDeleteActivity, rongyun_group_users/member) and hands the group to
 * another member (TransferGroupOwnerActivity, groups/set_owner), which closes the settings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RooGooApplication.class)
public class GroupMembersTest {
    @Rule
    public final Backend backend = new Backend();

    @Test
    public void theOwnerRemovesAMemberAndHandsTheGroupOn() {
        SignedIn.as("13800000001", "abc123");
        // The group chat fetches the group before its settings open.
        ChatServiceLocator.getGroupRepository().fetchGroup("g1").subscribe();
        // The subscribe above does not block, so this polls for up to 10000 ms until findGroup has
        // g1. The settings screen is opened only after that.
        Backend.runUntil("the group known", () -> ChatServiceLocator.getGroupRepository().findGroup("g1") != null, 10000);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), GroupSettingsActivity.class).putExtra("group_id", "g1");
        GroupSettingsActivity settings = Robolectric.buildActivity(GroupSettingsActivity.class, open).setup().get();
        RecyclerView grid = (RecyclerView) settings.findViewById(R.id.recycler_members);
        // All five cells must be present, because position 4, the delete cell, is clicked next.
        Backend.runUntil("the members", () -> grid.getAdapter().getItemCount() == 5, 10000);

        // The last cell of the owner's grid is the delete button; the picker lists the others.
        item(grid, 4).performClick();
        // getNextStartedActivityForResult also takes the intent off the shadow's queue, so the
        // later call for the transfer screen sees only that screen's intent.
        ShadowActivity.IntentForResult pick = shadowOf(settings).getNextStartedActivityForResult();
        Activity delete = AppScreens.launch(pick.intent).get();
        RecyclerView candidates = (RecyclerView) delete.findViewById(R.id.recycler_view_members);
        // Two candidate rows, so position 1 below is the last one.
        assertEquals(2, candidates.getAdapter().getItemCount());
        item(candidates, 1).performClick();
        delete.findViewById(R.id.view_complete).performClick();
        // Results do not pass between Robolectric activities on their own, so the delete screen's
        // result code and intent are handed to the settings screen here.
        shadowOf(settings).receiveResult(pick.intent, shadowOf(delete).getResultCode(), shadowOf(delete).getResultIntent());
        // Five cells before the removal, less the removed member, gives four.
        Backend.runUntil("one member fewer", () -> grid.getAdapter().getItemCount() == 4, 10000);

        settings.findViewById(R.id.ll_transfer).performClick();
        ShadowActivity.IntentForResult transfer = shadowOf(settings).getNextStartedActivityForResult();
        TransferGroupOwnerActivity owner = (TransferGroupOwnerActivity) AppScreens.launch(transfer.intent).get();
        RecyclerView all = (RecyclerView) owner.findViewById(R.id.recycler_view_members);
        item(all, 1).performClick();
        Backend.runFor(100); // ButterKnife ignores a second click before the next frame
        owner.findViewById(R.id.view_complete).performClick();
        // The complete button opens a confirmation dialog, and the transfer goes ahead only after
        // its confirm button is clicked.
        AppScreens.showingDialog().findViewById(R.id.dialog_btn_centain).performClick();
        Backend.runUntil("handed on", owner::isFinishing, 10000);
        assertEquals(Activity.RESULT_OK, shadowOf(owner).getResultCode());
        // RESULT_OK with no data is enough to make the settings screen finish, as the next
        // assertion checks.
        shadowOf(settings).receiveResult(transfer.intent, Activity.RESULT_OK, null);
        assertTrue(settings.isFinishing());
    }

    /** The list's row at the position, laid out on a phone-sized area. */
    static android.view.View item(RecyclerView list, int position) {
        // An unlaid RecyclerView binds no view holders, so findViewHolderForAdapterPosition would
        // return null and .itemView would throw. An exact 1080x1920 measure and layout binds the
        // rows that fit in that area.
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
