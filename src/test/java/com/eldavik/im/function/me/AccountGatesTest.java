/*
 * Checks two gatekeeping screens. The debug settings screen finishes during onCreate. The
 * punishment screen with frozen false ignores back, and its button logs the user out and closes
 * it.
 */
package com.eldavik.im.function.me;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.eldavik.im.R;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.function.me.activity.DebugSettingActivity;
import com.eldavik.im.function.me.activity.PunishActivity;
import com.eldavik.im.function.profile.SignedIn;
import com.eldavik.im.testing.Backend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountGatesTest {

    @Rule
    public final Backend backend = new Backend();

    @Test
    public void aClosedAccountCanOnlyLogOutAndTheDebugScreenClosesItself() {
        SignedIn.asLinXiao();

        // Only create() is run. The screen is expected to finish in onCreate, before start and
        // resume.
        DebugSettingActivity debug = Robolectric.buildActivity(DebugSettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DebugSettingActivity.class)).create().get();
        assertTrue("debug settings close in this build", debug.isFinishing());

        PunishActivity closed = Robolectric.buildActivity(PunishActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PunishActivity.class).putExtra("frozen", false)).setup().get();
        // Back is called directly and must not finish the screen.
        closed.onBackPressed();
        assertFalse("back does not leave", closed.isFinishing());

        closed.findViewById(R.id.punish_btn_enter).performClick();
        // The button signs the user out synchronously, because the check follows the click with no
        // wait.
        assertFalse("logged out", UserManager.getInstance().isLoggedIn());
        assertTrue(closed.isFinishing());
    }
}
