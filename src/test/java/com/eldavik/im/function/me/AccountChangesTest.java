/*
 * Drives ResetActivity against the test backend and checks what the backend stores afterwards. A
 * phone change needs two SMS codes: first the one sent to the current number, then the one sent to
 * the new number. A password change is refused with a wrong old password and accepted with the
 * right one. Two more cases destroy the screen while a request is still running. A confirmed
 * change still reaches UserManager, and a failed code send still ends with the request giving up.
 * newPhoneForm holds the shared first step and returns the controller so tests can end the
 * screen's lifecycle.
 */
package com.eldavik.im.function.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;

import com.eldavik.im.R;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.function.me.activity.ResetActivity;
import com.eldavik.im.function.profile.SignedIn;
import com.eldavik.im.testing.Backend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import backend.User;

@RunWith(RobolectricTestRunner.class)
public class AccountChangesTest {

    @Rule
    public final Backend backend = new Backend();

    @Test
    public void thePhoneChangesAfterBothSmsCodesAndThePasswordOnlyWithTheOldOne() {
        SignedIn.asLinXiao();
        // me is the backend's own record of the signed-in user. Assertions poll its fields to see
        // what the server stored, since every request finishes asynchronously.
        User me = backend.store().userById(SignedIn.LIN_XIAO);

        // Change phone: the code sent to the current phone comes first, then the new phone's code.
        ResetActivity phone = newPhoneForm().get();
        phone.findViewById(R.id.setting_reset_phone_btn_send).performClick();
        // lastCode gives the latest code the backend issued for a country code and number, and
        // null until the send request arrives.
        Backend.runUntil("the new phone's code", () -> backend.store().lastCode("86", "13900000099") != null, 10000);
        type(phone, R.id.setting_reset_phone_code, backend.store().lastCode("86", "13900000099"));
        // The confirm tap submits the new number with its code; success is seen on the backend
        // record, and then the screen finishing.
        phone.findViewById(R.id.setting_reset_phone_btn_confirm).performClick();
        Backend.runUntil("the new phone", () -> "13900000099".equals(me.phoneNo), 10000);
        Backend.runUntil("the screen closes", phone::isFinishing, 5000);

        // Change password: a wrong old password is refused, the right one lets the new one in.
        ResetActivity password = open(ResetActivity.ResetType.ResetPassword);
        type(password, R.id.setting_reset_old_pwd, "wrong123");
        type(password, R.id.setting_reset_pwd, "newpass2");
        type(password, R.id.setting_reset_pwd_confirm, "newpass2");
        password.findViewById(R.id.setting_reset_pwd_save).performClick();
        // The refused request is given a fixed second to come back. The stored password must still
        // be the old one and the screen must stay open.
        Backend.runFor(1000);
        assertEquals("abc123", me.password);
        assertFalse(password.isFinishing());
        // Only the old-password field is retyped; both new-password fields still hold newpass2
        // from before.
        type(password, R.id.setting_reset_old_pwd, "abc123");
        password.findViewById(R.id.setting_reset_pwd_save).performClick();
        Backend.runUntil("the new password", () -> "newpass2".equals(me.password), 10000);
    }

    @Test
    public void aPhoneChangeAnsweredAfterTheScreenWasLeftStillTakesTheNewPhone() {
        SignedIn.asLinXiao();
        ActivityController<ResetActivity> controller = newPhoneForm();
        ResetActivity phone = controller.get();
        phone.findViewById(R.id.setting_reset_phone_btn_send).performClick();
        Backend.runUntil("the new phone's code", () -> backend.store().lastCode("86", "13900000099") != null, 10000);
        type(phone, R.id.setting_reset_phone_code, backend.store().lastCode("86", "13900000099"));

        // the user taps "change" and leaves before the server answers
        phone.findViewById(R.id.setting_reset_phone_btn_confirm).performClick();
        // The screen is paused, stopped and destroyed right after the confirm tap, before the
        // backend answers. The check then reads UserManager, which outlives the screen.
        controller.pause().stop().destroy();
        Backend.runUntil("the new phone kept", () -> "13900000099".equals(UserManager.getInstance().getPhoneNumber()), 10000);
    }

    @Test
    public void aNewPhoneCodeFailingAfterTheScreenWasLeftIsDropped() {
        SignedIn.asLinXiao();
        ActivityController<ResetActivity> controller = newPhoneForm();

        // the network is gone; the user asks for the new phone's code and leaves
        Backend.pointAppAt("http://127.0.0.1:1");
        controller.get().findViewById(R.id.setting_reset_phone_btn_send).performClick();
        controller.pause().stop().destroy();
        // The RetryRequestCall tag logs a line naming the send_validate_code call and "stop retry"
        // when it gives up. The test waits up to 15 seconds for that line after the screen is
        // gone.
        Backend.runUntil("the send failed", () -> ShadowLog.getLogsForTag("RetryRequestCall").stream()
                .anyMatch(log -> log.msg.contains("send_validate_code") && log.msg.contains("stop retry")), 15000);
    }

    /** Passes the current phone's code and fills in the new phone (+86 13900000099). */
    private ActivityController<ResetActivity> newPhoneForm() {
        // The type extra ResetPhone opens the form at its first step, which checks the current
        // phone.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResetActivity.class).putExtra("type", ResetActivity.ResetType.ResetPhone);
        ActivityController<ResetActivity> controller = Robolectric.buildActivity(ResetActivity.class, intent).setup();
        ResetActivity phone = controller.get();
        phone.findViewById(R.id.setting_validate_code_send).performClick();
        // The first code is looked up under +86 13800000001, the number the signed-in account has
        // before the change.
        Backend.runUntil("the old phone's code", () -> backend.store().lastCode("86", "13800000001") != null, 10000);
        type(phone, R.id.valid_code, backend.store().lastCode("86", "13800000001"));
        phone.findViewById(R.id.btn_next).performClick();
        // The new-phone field exists only after btn_next has passed the first code, so it is
        // awaited rather than read at once.
        Backend.runUntil("the new phone form", () -> phone.findViewById(R.id.setting_reset_phone) != null, 10000);
        type(phone, R.id.setting_reset_phone_prefix, "86");
        type(phone, R.id.setting_reset_phone, "13900000099");
        return controller;
    }

    private static ResetActivity open(ResetActivity.ResetType type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResetActivity.class).putExtra("type", type);
        return Robolectric.buildActivity(ResetActivity.class, intent).setup().get();
    }

    /**
     * Text is set directly on the field, with no key events, which is enough for the form to read
     * it on the next tap.
     */
    private static void type(ResetActivity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }
}
