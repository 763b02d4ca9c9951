/*
 * Drives the owner's member-removal flow against the fake backend of the Backend rule. The manage
 * page is built directly as the owner, and its search button starts the search screen, which is
 * caught and built by hand. A one-character filter narrows the list, and a dialog removes the
 * remaining member with a reason. Clearing the filter and going back then show both lists without
 * her. Every step waits on text actually on screen rather than on a fixed delay, so a click only
 * happens after the load before it has put its rows in place.
 */
package com.eldavik.im.function.afterwork;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.eldavik.im.R;
import com.eldavik.im.core.component.RooGooApplication;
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
 * The owner finds a member of the event by name from the member page and removes her with a reason;
 * back on the member page she is gone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RooGooApplication.class, qualifiers = "w411dp-h891dp")
public class AfterWorkMembersSearchTest {
    /**
     * A fresh fake backend for each test; the sign-in and every request below are answered by it.
     */
    @Rule
    public final Backend backend = new Backend();

    @Test
    public void theOwnerRemovesAFoundMember() {
        SignedIn.as("13800000002", "abc123");
        // The page is opened straight from an intent carrying the event id and the owner flag, not
        // through a link.
        Intent manage = new Intent(RooGooApplication.getInstance2(), AfterworkUserManageActivity.class)
                .putExtra("after_work_id", "aw1").putExtra("owner", true);
        View managePage = Robolectric.buildActivity(AfterworkUserManageActivity.class, manage).setup().get().getWindow().getDecorView();
        Backend.runUntil("the member page", () -> Views.byText(managePage, "阿宁") != null, 8000);
        Views.click(managePage, R.id.btn_search_members);
        // Robolectric does not run a started activity by itself: the intent the click started is
        // taken and the search screen is built from it, so it sees exactly the extras the manage
        // page put there.
        Intent intent = AppScreens.awaitStarted(AfterWorkMembersSearchActivity.class, 2000);
        AfterWorkMembersSearchActivity activity = Robolectric.buildActivity(AfterWorkMembersSearchActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        Backend.runUntil("the members", () -> Views.byText(root, "阿宁") != null, 8000);

        ((EditText) root.findViewById(R.id.input_search)).setText("苏");
        // The wait ends only when the member who does not match the filter has left the list, so
        // the remove button clicked next belongs to the remaining row and not to a row of the
        // unfiltered list.
        Backend.runUntil("the search", () -> Views.byText(root, "阿宁") == null, 5000);
        Views.click(root, R.id.btn_remove_member);
        Dialog dialog = AppScreens.showingDialog();
        ((EditText) dialog.findViewById(R.id.reason)).setText("多次爽约");
        dialog.findViewById(R.id.remove).performClick();
        // The removal counts as done once the removed name has left the filtered results.
        Backend.runUntil("the removal", () -> Views.byText(root, "苏苏") == null, 5000);

        ((EditText) root.findViewById(R.id.input_search)).setText("");
        // An empty filter brings back the full list; the removed member must still be absent,
        // which shows the removal reached the backend and not only the filtered view.
        Backend.runUntil("all members again", () -> Views.byText(root, "阿宁") != null, 5000);
        assertNull(Views.byText(root, "苏苏"));

        Views.click(root, R.id.btn_back);
        // The manage page built at the start must refresh after the search screen closes; its
        // member count then reads one fewer.
        Backend.runUntil("the member page without her", () -> Views.byText(managePage, "苏苏") == null, 5000);
        assertNotNull(Views.byText(managePage, "Members (2)"));
    }
}
