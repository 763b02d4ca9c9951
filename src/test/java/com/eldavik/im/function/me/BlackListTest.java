/*
 * Seeds the server's blacklist with one user and opens the blacklist screen. The test waits for
 * the list to load, checks the row's name, and taps the row's icon to take that user off. Finally
 * it checks that the server list no longer holds them and the adapter is empty.
 */
package com.eldavik.im.function.me;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.function.me.activity.BlackListActivity;
import com.eldavik.im.function.profile.SignedIn;
import com.eldavik.im.testing.Backend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.User;

@RunWith(RobolectricTestRunner.class)
public class BlackListTest {

    @Rule
    public final Backend backend = new Backend();

    @Test
    public void listsTheBlacklistAndTakesSomeoneOff() {
        SignedIn.asLinXiao();
        User me = backend.store().userById(SignedIn.LIN_XIAO);
        // The entry is added straight to the server record before the screen loads, so the
        // screen's fetch returns it.
        me.blacklist.add(SignedIn.CHEN_MO);

        BlackListActivity activity = Robolectric.buildActivity(BlackListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BlackListActivity.class)).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.black_list);
        // The adapter is null until the fetch completes, so both conditions are needed.
        Backend.runUntil("the blacklist", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 10000);
        // The row is built from the adapter directly, which does not depend on the ListView having
        // laid out its children.
        android.view.View row = list.getAdapter().getView(0, null, list);
        // The name must equal the store's display name for that user, compared verbatim.
        assertEquals("陈默", ((TextView) row.findViewById(R.id.black_item_name)).getText().toString());

        row.findViewById(R.id.black_item_icon).performClick();
        Backend.runUntil("taken off the blacklist", () -> !me.blacklist.contains(SignedIn.CHEN_MO), 10000);
        // After the server removal is seen, the adapter must already be empty, so the screen
        // updates its list by the time the server changes.
        assertEquals(0, list.getAdapter().getCount());
    }
}
