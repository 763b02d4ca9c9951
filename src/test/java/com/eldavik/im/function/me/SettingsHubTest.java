/*
 * Walks the own-profile settings hub. A page_me deep link goes through RedirectManager to
 * MainActivity, its setting_entrance opens MeFragmentActivity, and each settings row is expected
 * to start its screen. It also checks the WeChat row's two states, the ResetActivity type passed
 * for password and phone changes, and logout. Started screens are read from Robolectric's
 * started-activity queue: assertOpens clicks a row and takes the next started intent. Each click
 * must therefore start at most one screen, or later checks read the wrong intent.
 */
package com.eldavik.im.function.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.function.compat.DeepLink;
import com.eldavik.im.function.compat.RedirectManager;
import com.eldavik.im.function.main.activity.MainActivity;
import com.eldavik.im.function.me.activity.AboutRooGooActivity;
import com.eldavik.im.function.me.activity.BlackListActivity;
import com.eldavik.im.function.me.activity.EditSayhiActivity;
import com.eldavik.im.function.me.activity.EventHistoryActivity;
import com.eldavik.im.function.me.activity.HideUserActivity;
import com.eldavik.im.function.me.activity.ResetActivity;
import com.eldavik.im.function.me.activity.WechatBindingActivity;
import com.eldavik.im.function.profile.MeFragmentActivity;
import com.eldavik.im.function.profile.SignedIn;
import com.eldavik.im.function.startup.SplashActivity;
import com.eldavik.im.function.startup.UserGuideActivity;
import com.eldavik.im.testing.AppScreens;
import com.eldavik.im.testing.Backend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.User;

@RunWith(RobolectricTestRunner.class)
public class SettingsHubTest {

    @Rule
    public final Backend backend = new Backend();

    @Test
    public void theMeLinkShowsTheOwnProfileWhoseSettingsListOpensEachScreenAndLogsOut() {
        SignedIn.asLinXiao();
        Application app = RuntimeEnvironment.getApplication();

        // The deep link does not build an activity; it only queues an intent on the application.
        // The test then builds MainActivity from that intent itself.
        RedirectManager.getInstance().open(app, new DeepLink("eldavik://page_me"));
        Intent me = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), me.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, me).setup().get();
        // visible() requires both the view's own flag and isShown, so a settings entry hidden
        // under a gone ancestor, or not yet attached, does not count.
        Backend.runUntil("the own profile", () -> visible(main.findViewById(R.id.setting_entrance)), 10000);

        main.findViewById(R.id.setting_entrance).performClick();
        Intent settings = next(main);
        assertEquals(MeFragmentActivity.class.getName(), settings.getComponent().getClassName());
        MeFragmentActivity hub = Robolectric.buildActivity(MeFragmentActivity.class, settings).setup().get();

        assertOpens(hub, R.id.setting_sayhi, EditSayhiActivity.class);
        assertOpens(hub, R.id.setting_blacklist, BlackListActivity.class);
        assertOpens(hub, R.id.setting_hide_user, HideUserActivity.class);
        assertOpens(hub, R.id.setting_event_history, EventHistoryActivity.class);
        // Lin Xiao has no WeChat bound: the entry binds one, which needs the WeChat app.
        AppScreens.drainStarted();
        // Other screens started earlier are drained first. An empty drain right after the click
        // then proves this click started nothing.
        hub.findViewById(R.id.setting_wechat).performClick();
        assertTrue(AppScreens.drainStarted().isEmpty());
        assertEquals(hub.getString(R.string.setting_account_wechat_not_installed_msg), ShadowToast.getTextOfLatestToast());
        User linXiao = backend.store().userById(SignedIn.LIN_XIAO);
        // The binding is written straight into the backend record. fetchMyUserInfo(null) makes the
        // app reload the current user so the row can see a bound account; the wait reads the
        // reloaded nickname.
        linXiao.wechatId = "wx-linxiao";
        linXiao.profile.addProperty("wechat_nick_name", "晓");
        UserManager.getInstance().fetchMyUserInfo(null);
        Backend.runUntil("WeChat bound", () -> "晓".equals(UserManager.getInstance().getCurrentUser().getWechatNickName()), 10000);
        assertOpens(hub, R.id.setting_wechat, WechatBindingActivity.class);
        assertOpens(hub, R.id.setting_about, AboutRooGooActivity.class);
        // The returned intent is kept so its "type" extra can be checked. The same ResetActivity
        // serves both the password and the phone row, told apart only by this extra.
        Intent password = assertOpens(hub, R.id.setting_password, ResetActivity.class);
        // Lin Xiao signed in with a password, so it is changed rather than set.
        assertEquals(ResetActivity.ResetType.ResetPassword, password.getSerializableExtra("type"));
        Intent phone = assertOpens(hub, R.id.setting_change_phone, ResetActivity.class);
        assertEquals(ResetActivity.ResetType.ResetPhone, phone.getSerializableExtra("type"));

        // Log out asks first, then starts over on the sign-in guide.
        hub.findViewById(R.id.setting_logout).performClick();
        // The confirm dialog's two buttons are checked by id and text before the click;
        // dialog_btn_centain is the id the layout uses for the confirming button.
        Dialog confirm = ShadowDialog.getLatestDialog();
        TextView logOut = (TextView) confirm.findViewById(R.id.dialog_btn_centain);
        assertEquals(hub.getString(R.string.setting_logout), logOut.getText().toString());
        assertTrue(logOut.isShown());
        assertTrue(confirm.findViewById(R.id.dialog_btn_cancel).isShown());
        logOut.performClick();

        // Logout takes effect synchronously: right after the click the user manager reports
        // signed-out and the hub is finishing, with no run of the looper in between.
        assertFalse(UserManager.getInstance().isLoggedIn());
        assertTrue(hub.isFinishing());
        // The splash screen is awaited and then launched, so its own start-up runs and routes on.
        // It is given 8000 ms to start UserGuideActivity.
        AppScreens.launch(AppScreens.awaitStarted(SplashActivity.class, 5000));
        AppScreens.awaitStarted(UserGuideActivity.class, 8000);
    }

    private static Intent assertOpens(Activity from, int row, Class<?> screen) {
        from.findViewById(row).performClick();
        // Compares class names rather than intents, so extras on the started intent do not affect
        // the match.
        Intent started = next(from);
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return started;
    }

    private static Intent next(Activity from) {
        // Takes the head of the queue; an unrelated screen started earlier would be returned here
        // instead, and the caller's class check would fail.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull(started);
        return started;
    }

    private static boolean visible(View view) {
        // A null view counts as not visible, so the wait can start before the layout has created
        // setting_entrance.
        return view != null && view.getVisibility() == View.VISIBLE && view.isShown();
    }
}
