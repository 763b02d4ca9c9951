/*
 * Drives the main screen from a signed-in start, through the splash, to MainActivity. The test
 * checks the four tab labels and fragments, then a tab requested through a SwitchTag passed to
 * newIntent. Two punishments follow, applied through PunishManager: a forced rename, which shows a
 * dialog and saves the new name to the server, and a ban, which starts the punishment screen and
 * finishes the main screen. The second test recreates the activity and checks that the fragment
 * container still holds one child.
 */
package com.eldavik.im.function.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.core.component.RooGooApplication;
import com.eldavik.im.core.component.security.user.PunishManager;
import com.eldavik.im.core.component.security.user.model.PunishMentModel;
import com.eldavik.im.function.chat.MainConversationListFragmentV2;
import com.eldavik.im.function.main.activity.MainActivity;
import com.eldavik.im.function.main.fragment.TodayFragment;
import com.eldavik.im.function.main.widget.TabBar;
import com.eldavik.im.function.me.activity.PunishActivity;
import com.eldavik.im.function.profile.ProfileFragment;
import com.eldavik.im.function.discover.DiscoverFragment;
import com.eldavik.im.function.startup.SplashActivity;
import com.eldavik.im.publics.dialog.ModifyNameDialog;
import com.eldavik.im.testing.AppScreens;
import com.eldavik.im.testing.Backend;
import com.eldavik.im.testing.SignedIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Job 4: a signed-in user's start lands on the main screen with its four tabs; a tab can be asked
 * for with a SwitchTag; a forced rename asks for a new name and saves it; a ban closes the main
 * screen for the punishment screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Rule
    public final Backend backend = new Backend();

    @Test
    public void theMainScreenShowsItsFourTabsAndHandlesRenameAndBan() {
        SignedIn.as("13800000001", "abc123");
        RooGooApplication.getInstance2().getStartup().onStart();

        AppScreens.launch(SplashActivity.class);
        // The splash starts the main screen on its own. The test waits up to 8000 ms for that
        // intent and launches it, keeping the controller so newIntent can be delivered later.
        ActivityController<?> controller = AppScreens.launch(AppScreens.awaitStarted(MainActivity.class, 8000));
        MainActivity main = (MainActivity) controller.get();

        // four tabs, the discover tab first
        TabBar tabBar = (TabBar) main.findViewById(R.id.main_tab_bar);
        assertEquals(4, tabBar.getChildCount());
        // The label order must match both the TabBar's child order and the declaration order of
        // TabType.
        String[] labels = {main.getString(R.string.main_tab_reading), main.getString(R.string.main_tab_discover),
                main.getString(R.string.main_tab_conversation), main.getString(R.string.main_tab_me)};
        for (int i = 0; i < 4; i++) {
            TextView label = AppScreens.findText(tabBar.getChildAt(i), labels[i]);
            assertNotNull(labels[i], label);
        }
        assertEquals(MainActivity.TabType.DISCOVER_TAB, main.getCurrentTab());
        assertTrue(main.findFragment(MainActivity.TabType.DISCOVER_TAB) instanceof DiscoverFragment);

        // Index i must line up with TabType.values()[i]. Reordering the enum or the tab bar breaks
        // the loop below.
        Class<?>[] tabFragments = {TodayFragment.class, DiscoverFragment.class,
                MainConversationListFragmentV2.class, ProfileFragment.class};
        for (int i = 0; i < 4; i++) {
            tabBar.getChildAt(i).performClick();
            // 200 ms lets the tab's fragment transaction commit before the current tab and the
            // fragment's visibility are asserted.
            Backend.runFor(200);
            MainActivity.TabType tab = MainActivity.TabType.values()[i];
            assertEquals(tab, main.getCurrentTab());
            assertTrue(tab + " shows " + tabFragments[i].getSimpleName(), tabFragments[i].isInstance(main.findFragment(tab)));
            assertTrue(main.findFragment(tab).isVisible());
        }

        // another screen asks for a tab
        Intent toReading = new Intent(main, MainActivity.class)
                .putExtra("switch_tag", new MainActivity.SwitchTag(MainActivity.TabType.READING_TAB));
        // newIntent reaches the existing activity instead of creating one. The tab is asserted
        // immediately, so the switch must happen synchronously within that call.
        controller.newIntent(toReading);
        assertEquals(MainActivity.TabType.READING_TAB, main.getCurrentTab());

        // the server's punishments, as the chat's punishment notice applies them: a forced rename ...
        PunishMentModel rename = new PunishMentModel();
        rename.change_nick_name = true;
        // applyPunish only records the rename. showPunishScreen is what puts the dialog up.
        PunishManager.getInstance().applyPunish(rename);
        PunishManager.getInstance().showPunishScreen();
        Backend.runFor(200);
        ModifyNameDialog renameDialog = (ModifyNameDialog) AppScreens.showingDialog();
        // A rename keeps the user on the main screen, unlike the ban below.
        assertFalse(main.isFinishing());
        ((EditText) renameDialog.findViewById(R.id.punish_info_et_signature)).setText("林小晓");
        renameDialog.findViewById(R.id.punish_btn_enter).performClick();
        // The dialog closes and the rename flag clears synchronously on confirm. The name change
        // reaches the server later, hence the poll.
        assertFalse(renameDialog.isShowing());
        assertFalse(PunishManager.getInstance().isNameChangePunished());
        Backend.runUntil("the new name on the server",
                () -> "林小晓".equals(backend.store().userByPhone("+86", "13800000001").nickName()), 5000);

        // ... and a ban: the main screen gives way to the punishment screen
        AppScreens.drainStarted();
        PunishMentModel ban = new PunishMentModel();
        ban.ban_user = true;
        PunishManager.getInstance().applyPunish(ban);
        Intent punish = AppScreens.awaitStarted(PunishActivity.class, 2000);
        // The default of true makes this pass only if the extra is present and false.
        assertFalse(punish.getBooleanExtra("frozen", true));
        assertTrue(main.isFinishing());
    }

    @Test
    public void aRecreatedMainScreenShowsItsTabOnce() {
        SignedIn.as("13800000001", "abc123");
        RooGooApplication.getInstance2().getStartup().onStart();
        ActivityController<MainActivity> controller = AppScreens.launch(MainActivity.class);
        Backend.runFor(200);

        // a configuration change (e.g. rotation) builds the main screen again
        controller.recreate();
        Backend.runFor(200);
        MainActivity main = controller.get();
        assertTrue(main.findFragment(MainActivity.TabType.DISCOVER_TAB) instanceof DiscoverFragment);
        // Exactly one child in the container shows the discover fragment was restored rather than
        // added a second time.
        assertEquals(1, ((ViewGroup) main.findViewById(R.id.main_fragment_container)).getChildCount());
    }
}
