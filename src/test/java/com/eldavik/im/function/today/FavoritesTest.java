/*
 * Follows an article from its detail page into the favourites list and back out. The kept flag is
 * set on the detail, a list is opened to show it, its delete button removes it, and a second list
 * confirms the backend dropped it too.
 */
package com.eldavik.im.function.today;

import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.eldavik.im.R;
import com.eldavik.im.function.today.activity.TodayDetailActivity;
import com.eldavik.im.function.today.activity.TodayFavoriteListActivity;
import com.eldavik.im.testing.AppScreens;
import com.eldavik.im.testing.Backend;
import com.eldavik.im.testing.SignedIn;
import com.eldavik.im.testing.Views;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 2, favourites: an article kept from its page is listed among the favourites, and its delete
 * button (under the swiped row) takes it off the list on the backend too.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    @Rule
    public final Backend backend = new Backend();

    @Test
    public void aKeptArticleIsListedAndDeleted() {
        SignedIn.as("13800000001", "abc123");
        TodayDetailActivity detail = ArticleDetailTest.open(102);
        Backend.runUntil("the article", () -> Views.byText(ArticleDetailTest.root(detail), "你更喜欢宅家吗？") != null, 10000);
        // The highlight icon keeps the article; its request gives no visible signal, hence the
        // fixed wait that follows.
        detail.findViewById(R.id.img_like_highlight).performClick();
        Backend.runFor(1000);

        // The list shows the article's own title, which differs from the detail's heading waited
        // on above.
        Activity list = AppScreens.launch(TodayFavoriteListActivity.class).get();
        Backend.runUntil("the kept article", () -> Views.byText(ArticleDetailTest.root(list), "周末宅家还是出门？") != null, 10000);
        // The delete button is clicked directly even though it sits under the row until a swipe
        // would reveal it.
        Views.click(ArticleDetailTest.root(list), R.id.delete_button);
        Backend.runUntil("the row gone", () -> Views.byText(ArticleDetailTest.root(list), "周末宅家还是出门？") == null, 10000);

        Activity again = AppScreens.launch(TodayFavoriteListActivity.class).get();
        // A fixed wait replaces a condition here, since the expected state is the absence of the
        // row.
        Backend.runFor(1500);
        assertNull(Views.byText(ArticleDetailTest.root(again), "周末宅家还是出门？"));
    }
}
