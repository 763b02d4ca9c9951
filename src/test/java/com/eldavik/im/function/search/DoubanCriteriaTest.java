/*
 * Runs the book criterion's pick flow by hand through three activities. Robolectric records
 * started activities but does not run them, so each screen is built from its captured intent. Each
 * screen's result intent is passed back with receiveResult or onActivityResult. The order is:
 * BookCriteria starts the picker from a bare host, the picker starts the search, the search's
 * result goes to the picker, and the picker's result goes to the criterion.
 */
package com.eldavik.im.function.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.core.component.RooGooApplication;
import com.eldavik.im.core.component.security.user.model.UserInfoResponseModel;
import com.eldavik.im.function.info.activity.DoubanSearchActivity;
import com.eldavik.im.function.info.activity.EditDoubanInterestActivity;
import com.eldavik.im.function.search.model.BookCriteria;
import com.eldavik.im.testing.AppScreens;
import com.eldavik.im.testing.Backend;
import com.eldavik.im.testing.SignedIn;
import com.eldavik.im.testing.Views;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The book criterion's picker: the book list opens the Douban search, a found book is picked and
 * comes back to the criterion as its selection.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RooGooApplication.class)
public class DoubanCriteriaTest {
    @Rule
    public final Backend backend = new Backend();

    @Test
    public void aBookFoundOnDoubanBecomesTheCriterion() {
        SignedIn.as("13800000002", "abc123");
        // A plain Activity is enough as the host, since prepareOptions only needs something that
        // can start the picker for a result.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BookCriteria criteria = new BookCriteria();
        criteria.prepareOptions(host);
        Intent pickerIntent = shadowOf(host).getNextStartedActivityForResult().intent;
        EditDoubanInterestActivity picker = Robolectric.buildActivity(EditDoubanInterestActivity.class, pickerIntent).setup().get();

        Views.click(picker.getWindow().getDecorView(), R.id.add_new_item_text);
        // Waits up to two seconds for the picker to start the search screen, and keeps its intent
        // for building the search and for matching the result later.
        Intent searchIntent = AppScreens.awaitStarted(DoubanSearchActivity.class, 2000);
        DoubanSearchActivity search = Robolectric.buildActivity(DoubanSearchActivity.class, searchIntent).setup().get();
        EditText text = (EditText) search.findViewById(R.id.search_text);
        text.setText("活");
        // An Enter key press on the search field sends the query; the list fills once the backend
        // answers.
        text.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        ListView results = (ListView) search.findViewById(R.id.search_list);
        Backend.runUntil("the found book", () -> results.getAdapter().getCount() > 0, 5000);
        // The ListView is not laid out, so the first row is built straight from the adapter with
        // no recycled view.
        View row = results.getAdapter().getView(0, null, results);
        assertEquals("活着", ((TextView) row.findViewById(R.id.douban_item_title)).getText().toString());
        row.findViewById(R.id.douban_item_select_state_text).performClick();
        // The back press is what turns the selection into the search's result intent, read just
        // below.
        search.onBackPressed();

        // Passing the same searchIntent lets the picker match this result to the request it
        // started.
        shadowOf(picker).receiveResult(searchIntent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        picker.onBackPressed();
        // The picker's result, set by its back press, goes to the criterion with request code
        // 13111.
        criteria.onActivityResult(13111, shadowOf(picker).getResultIntent());
        ArrayList<String> titles = new ArrayList<>();
        for (Object item : criteria.getItemsCopy()) titles.add(((UserInfoResponseModel.DoubanResponseModel) item).getTitle());
        assertEquals("[活着]", titles.toString());
    }
}
