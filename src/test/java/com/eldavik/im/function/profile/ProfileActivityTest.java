package com.eldavik.im.function.profile;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.function.profile.activity.ProfileActivity;
import com.eldavik.im.testing.Backend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.User;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    @Rule
    public final Backend backend = new Backend();

    @Test
    public void showsAnotherUsersProfileLikesThemAndBlacklistsThemFromTheMoreMenu() {
        SignedIn.asLinXiao();
        // A banned user's profile closes by itself.
        Intent banned = new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class)
                .putExtra("user_id", SignedIn.BANNED);
        ProfileActivity bannedProfile = Robolectric.buildActivity(ProfileActivity.class, banned).setup().get();
        Backend.runUntil("the banned user's profile closes", bannedProfile::isFinishing, 10000);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class)
                .putExtra("user_id", SignedIn.CHEN_MO);
        final ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();

        Backend.runUntil("the highlight page", () -> "陈默".equals(text(activity, R.id.user_name)), 10000);

        activity.findViewById(R.id.info_btn_like).performClick();
        User me = backend.store().userById(SignedIn.LIN_XIAO);
        Backend.runUntil("the like", () -> me.likes.contains(SignedIn.CHEN_MO), 10000);

        activity.findViewById(R.id.action_more).performClick();
        click(ShadowDialog.getLatestDialog(), "加入黑名单");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_centain).performClick();
        Backend.runUntil("the blacklist", () -> me.blacklist.contains(SignedIn.CHEN_MO), 10000);
        Backend.runUntil("the profile closes", activity::isFinishing, 5000);
    }

    private static String text(ProfileActivity activity, int id) {
        View view = activity.findViewById(id);
        return view instanceof TextView ? ((TextView) view).getText().toString() : null;
    }

    private static void click(Dialog dialog, String label) {
        View item = find(dialog.getWindow().getDecorView(), label);
        assertTrue("menu item " + label, item != null);
        item.performClick();
    }

    private static View find(View view, String label) {
        if (view instanceof TextView && label.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
