/*
 * Signs in an already registered number by SMS code, entering from the guide's phone option. The
 * phone number leads to the code screen, a wrong code must raise the refusal toast, and the code
 * the Backend store last issued for that number must land on MainActivity with the matching user
 * id in UserManager.
 */
package com.eldavik.im.function.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.eldavik.im.R;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.function.main.activity.MainActivity;
import com.eldavik.im.function.welcome.activity.WelcomeActivity;
import com.eldavik.im.function.welcome.phoneinput.VerifyCodeFragment;
import com.eldavik.im.testing.AppScreens;
import com.eldavik.im.testing.Backend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 3: a registered number signs in with its SMS code (a wrong code is refused) and lands on the
 * main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CodeLoginTest {

    @Rule
    public final Backend backend = new Backend();

    @Test
    public void codeLoginOfARegisteredNumberLandsOnTheMainScreen() {
        WelcomeActivity welcome = PhoneLogin.open();
        ((EditText) welcome.findViewById(R.id.welcome_et_phone)).setText("13800000002");
        // Tapping next asks the server for a code.
        welcome.findViewById(R.id.welcome_btn_next).performClick();
        // The code screen replaces the fragment in the welcome container once the code has been
        // sent.
        Backend.runUntil("the code screen", () -> welcome.getSupportFragmentManager()
                .findFragmentById(R.id.welcome_container) instanceof VerifyCodeFragment, 5000);

        ((EditText) welcome.findViewById(R.id.welcome_et_code)).setText("000000");
        // Typing the six digits submits the code on its own, with no button press, and the toast
        // is the only sign of refusal.
        Backend.runUntil("the refusal", () -> AppScreens.latestToast() != null, 5000);
        assertEquals("验证码错误或已过期", AppScreens.latestToast());

        ((EditText) welcome.findViewById(R.id.welcome_et_code)).setText(backend.store().lastCode("+86", "13800000002"));
        // Setting the right code submits it again. The wait also takes the MainActivity start off
        // the queue.
        AppScreens.awaitStarted(MainActivity.class, 8000);
        assertEquals("5c0e8a1e-0000-4000-8000-000000000003", UserManager.getInstance().getUserId());
    }
}
