/*
 * Adds a book found through the Douban search to the profile's liked books, and also deletes one
 * in edit mode. Three screens are chained by hand: the profile editor starts the interest editor,
 * and that starts the search. Each result intent is handed back with receiveResult, because
 * Robolectric does not deliver results between activities it built itself. The first test checks
 * the book in the server store and, after a refetch, in the app's current user. The second test
 * checks only the list the interest editor returns.
 */
package com.eldavik.im.function.info;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.support.v7.widget.RecyclerView;

import com.eldavik.im.R;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.support.PreferenceHelper;
import com.eldavik.im.function.info.activity.DoubanSearchActivity;
import com.eldavik.im.function.info.activity.EditDoubanInterestActivity;
import com.eldavik.im.function.profile.SignedIn;
import com.eldavik.im.testing.Backend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import backend.User;

@RunWith(RobolectricTestRunner.class)
public class DoubanInterestTest {

    @Rule
    public final Backend backend = new Backend();

    @Test
    public void aBookFoundOnDoubanJoinsTheBooksILoveWhenTheProfileIsSaved() {
        SignedIn.asLinXiao();
        // Turning off the certification offer lets the save go straight to the server without a
        // dialog waiting to be answered.
        PreferenceHelper.getDefault().putBoolean("show_certification_dialog_when_save_profile", false);
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditProfileActivity.class)).setup().get();

        // The click handler is called directly with a null view.
        edit.onLikedBookClicked(null);
        ShadowActivity.IntentForResult books = shadowOf(edit).getNextStartedActivityForResult();
        EditDoubanInterestActivity interest = Robolectric.buildActivity(EditDoubanInterestActivity.class, books.intent).setup().get();
        addTheBookFoundOnDouban(interest);
        // Back is what sets the interest editor's result intent, which the next line gives to the
        // profile editor.
        interest.onBackPressed();
        shadowOf(edit).receiveResult(books.intent, Activity.RESULT_OK, shadowOf(interest).getResultIntent());
        edit.onSaveClicked(null);

        User me = backend.store().userById(SignedIn.LIN_XIAO);
        // The store's douban_books value is read as a string and searched for the id that the
        // search result carries.
        Backend.runUntil("the saved book", () -> String.valueOf(me.profile.get("douban_books")).contains("1001001"), 10000);
        // Refetching makes the current user reflect the server, so the count shows the book went
        // both ways.
        UserManager.getInstance().fetchMyUserInfo(null);
        Backend.runUntil("the book in the app", () -> UserManager.getInstance().getCurrentUser().countDoubanItems() == 1, 10000);
        assertEquals(1, UserManager.getInstance().getCurrentUser().countDoubanItems());
    }

    @Test
    public void aBookSelectedInEditModeIsDeletedFromTheBooksILove() {
        SignedIn.asLinXiao();
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditProfileActivity.class)).setup().get();
        edit.onLikedBookClicked(null);
        Intent books = shadowOf(edit).getNextStartedActivityForResult().intent;
        EditDoubanInterestActivity interest = Robolectric.buildActivity(EditDoubanInterestActivity.class, books).setup().get();
        addTheBookFoundOnDouban(interest);

        // The toolbar edit button switches the grid to edit mode, which shows each cell's select
        // circle.
        interest.findViewById(R.id.toolbar_edit).performClick();
        RecyclerView grid = (RecyclerView) interest.findViewById(R.id.douban_grid_view);
        // Cells are added to the grid after a layout pass, so the test polls until the one book is
        // there.
        Backend.runUntil("the book cell", () -> grid.getChildCount() == 1, 5000);
        grid.getChildAt(0).findViewById(R.id.select_circle).performClick();
        interest.findViewById(R.id.btn_delete).performClick();
        interest.onBackPressed();

        // Back returns the list that is left under result_tag, which is now empty.
        assertEquals(0, shadowOf(interest).getResultIntent().getParcelableArrayListExtra("result_tag").size());
    }

    /** "活着" is searched on Douban from the interest screen's add item, chosen, and brought back. */
    private static void addTheBookFoundOnDouban(EditDoubanInterestActivity interest) {
        interest.findViewById(R.id.add_new_item_text).performClick();
        ShadowActivity.IntentForResult search = shadowOf(interest).getNextStartedActivityForResult();
        DoubanSearchActivity douban = Robolectric.buildActivity(DoubanSearchActivity.class, search.intent).setup().get();
        ((EditText) douban.findViewById(R.id.search_text)).setText("活着");
        ListView results = (ListView) douban.findViewById(R.id.search_list);
        // Waits up to 10 s until the search yields exactly one row.
        Backend.runUntil("the search result", () -> results.getAdapter().getCount() == 1, 10000);
        // The row is built from the adapter rather than looked up among laid-out children, so its
        // select control can be clicked right away.
        View row = results.getAdapter().getView(0, null, results);
        row.findViewById(R.id.douban_item_select_state_text).performClick();

        douban.onBackPressed();
        // The search screen's result is handed to the interest editor, as its own result will be
        // handed to the profile editor.
        shadowOf(interest).receiveResult(search.intent, Activity.RESULT_OK, shadowOf(douban).getResultIntent());
    }
}
