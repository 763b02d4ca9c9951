/*
 * Drives ResetActivity's forgotten-password flow against the Backend rule. It asks for an SMS
 * code, tries a wrong code, enters the code the backend store recorded, sets a new password, and
 * expects the screen to return to MeFragmentActivity. The backend store is the state both sides
 * share: the test reads the sent code from it and later checks the saved password there. Each
 * click is followed by Backend.runFor or Backend.runUntil, so the work the click starts can finish
 * before the next step reads the screen.
 */
package com.eldavik.im.function.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.EditText;

import com.eldavik.im.R;
import com.eldavik.im.function.me.activity.ResetActivity;
import com.eldavik.im.function.profile.MeFragmentActivity;
import com.eldavik.im.function.profile.SignedIn;
import com.eldavik.im.testing.Backend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import backend.User;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest {

    @Rule
    public final Backend backend = new Backend();

    @Test
    public void setsANewPasswordAfterTheSmsCode() {
        SignedIn.asLinXiao();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResetActivity.class)
                .putExtra("type", ResetActivity.ResetType.ForgetPassword);
        // The ResetType.ForgetPassword value in the "type" extra selects the flow the screen runs.
        // setup() takes the activity through its start-up lifecycle, so its views exist before the
        // first findViewById.
        ResetActivity reset = Robolectric.buildActivity(ResetActivity.class, intent).setup().get();

        reset.findViewById(R.id.setting_validate_code_send).performClick();
        // The code appears in the store only after the backend has handled the send request, so
        // the test waits for lastCode under "86" and this number. The later lookup must use the
        // same pair to get the same code.
        Backend.runUntil("the SMS code", () -> backend.store().lastCode("86", "13800000001") != null, 10000);
        ((EditText) reset.findViewById(R.id.valid_code)).setText("000000");
        // The test treats "000000" as a code the backend never sent. The fixed 1000 ms run gives
        // the rejected check time to return before the form is inspected.
        reset.findViewById(R.id.btn_next).performClick();
        Backend.runFor(1000);
        // A wrong code keeps the form where it is.
        assertNotNull(reset.findViewById(R.id.valid_code));

        ((EditText) reset.findViewById(R.id.valid_code)).setText(backend.store().lastCode("86", "13800000001"));
        // With the code the store recorded, the screen moves on to the password form; the
        // setting_reset_pwd field appearing is the signal.
        reset.findViewById(R.id.btn_next).performClick();
        Backend.runUntil("the password form", () -> reset.findViewById(R.id.setting_reset_pwd) != null, 10000);
        ((EditText) reset.findViewById(R.id.setting_reset_pwd)).setText("newpass1");
        ((EditText) reset.findViewById(R.id.setting_reset_pwd_confirm)).setText("newpass1");
        reset.findViewById(R.id.setting_reset_pwd_save).performClick();

        // The wait below rereads the password field of this same record object until it holds the
        // value that was just typed.
        User me = backend.store().userById(SignedIn.LIN_XIAO);
        Backend.runUntil("the new password", () -> "newpass1".equals(me.password), 10000);
        // The lambda must capture an effectively final local, so a one-element array carries the
        // intent out. The condition both takes the next started activity and records it in that
        // array.
        Intent[] back = new Intent[1];
        Backend.runUntil("back to the settings", () -> (back[0] = Shadows.shadowOf(reset).getNextStartedActivity()) != null, 5000);
        assertEquals(MeFragmentActivity.class.getName(), back[0].getComponent().getClassName());
    }
}
