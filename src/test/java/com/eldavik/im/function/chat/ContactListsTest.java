/*
 * Checks the follower and friend lists against the fake backend. Another user already likes the
 * signed-in one, so liking her back makes her a friend. The friend list then shows her as its one
 * row. The follower list, shown as a fragment in the same activity, lists her with a footer row,
 * and a long press with the remove option takes her off as a follower. That is seen both in the
 * backend's like record and in the list shrinking.
 */
package com.eldavik.im.function.chat;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.core.component.RooGooApplication;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.function.conversation.activity.FriendListActivity;
import com.eldavik.im.function.conversation.activity.LikeUserListFragment;
import com.eldavik.im.testing.AppScreens;
import com.eldavik.im.testing.Backend;
import com.eldavik.im.testing.SignedIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Lists: 苏苏 likes 陈默, so she is in his follower list (url_other_like_me_list); once
 * he likes her back she is in his friend list (url_friends); a long press in the follower list
 * takes her off as a follower (url_remove_follow).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RooGooApplication.class)
public class ContactListsTest {
    /**
     * The backend id of the user who already likes the signed-in one.
     */
    private static final String SUSU = "5c0e8a1e-0000-4000-8000-000000000004";

    /**
     * A fresh fake backend for each test; the like back and the removal change its store.
     */
    @Rule
    public final Backend backend = new Backend();

    @Test
    public void aFollowerLikedBackIsAFriendAndCanBeTakenOff() {
        SignedIn.as("13800000002", "abc123");
        // The like back goes through UserManager, and the test waits for its callback before any
        // list is opened.
        Backend.<com.eldavik.im.core.component.security.user.model.CustomizedRecommendLikeResponse>await("the like back", cb -> UserManager.getInstance().likeRecommendation(SUSU, 1, cb));

        FriendListActivity friends = Robolectric.buildActivity(FriendListActivity.class).setup().get();
        RecyclerView friendList = (RecyclerView) friends.findViewById(R.id.rv_friend_list);
        // Exactly one friend: the user just liked back.
        Backend.runUntil("the friends", () -> friendList.getAdapter().getItemCount() == 1, 10000);
        assertEquals("苏苏", ((TextView) GroupMembersTest.item(friendList, 0).findViewById(R.id.friend_list_name)).getText().toString());

        LikeUserListFragment followers = LikeUserListFragment.newInstance(LikeUserListFragment.ListType.FollowerList);
        // The follower fragment replaces the activity's content; commitNow makes its view exist
        // before the next line looks it up.
        friends.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, followers).commitNow();
        RecyclerView followerList = (RecyclerView) followers.getView().findViewById(R.id.rv_friend_list);
        // One row a follower, then the list's footer.
        Backend.runUntil("the followers", () -> followerList.getAdapter().getItemCount() == 2, 10000);
        GroupMembersTest.item(followerList, 0).performLongClick();
        // The removal option is chosen in the dialog the long press opened.
        AppScreens.clickInDialog("移除关注");
        // The backend's record for her no longer holds her like of the signed-in user.
        Backend.runUntil("taken off", () -> !backend.store().userById(SUSU).likes.contains("5c0e8a1e-0000-4000-8000-000000000003"), 10000);
        // Fewer than 2 rows, so the list no longer holds her row beside the footer.
        Backend.runUntil("the row gone", () -> followerList.getAdapter().getItemCount() < 2, 10000);
    }
}
