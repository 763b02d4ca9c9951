/*
 * Checks the sign-in entry on a device without WeChat. The guide's WeChat button must open a
 * dialog offering phone login, and that starts WelcomeActivity for a plain sign-in, not account
 * binding, with +86 preset. The test then drives the country-code picker through
 * startActivityForResult, hands the picker's result back by hand, and confirms that the chosen
 * +852 prefix is the one the server issues a code for.
 */
package com.eldavik.im.function.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.function.startup.SplashActivity;
import com.eldavik.im.function.startup.UserGuideActivity;
import com.eldavik.im.function.welcome.activity.SelectCountryCodeActivity;
import com.eldavik.im.function.welcome.activity.WelcomeActivity;
import com.eldavik.im.function.welcome.phoneinput.VerifyCodeFragment;
import com.eldavik.im.testing.AppScreens;
import com.eldavik.im.testing.Backend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Job 3, the ways into sign-in: WeChat (the stand-in has no WeChat app, so the guide offers the
 * phone instead) and the country calling code picker in front of the phone number.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginEntryTest {

    @Rule
    public final Backend backend = new Backend();

    @Test
    public void withoutWechatThePhoneLoginTakesAnyCountryCode() {
        // Starts from the splash, which starts the guide here. awaitStarted catches that start and
        // launch brings the guide up.
        AppScreens.launch(SplashActivity.class);
        Activity guide = AppScreens.launch(AppScreens.awaitStarted(UserGuideActivity.class, 8000)).get();

        // WeChat is not installed: a dialog offers the phone login instead
        AppScreens.click(guide, guide.getString(R.string.guide_login_wechat));
        // Finds the dialog by its title text. A null result means the WeChat check did not take
        // the missing-app branch.
        Dialog offer = AppScreens.showingDialogWith(guide.getString(R.string.setting_account_wechat_not_installed_title));
        assertNotNull("the WeChat-missing dialog", offer);
        AppScreens.clickInDialog(guide.getString(R.string.welcome_input_phone_login));
        Intent phoneLogin = AppScreens.awaitStarted(WelcomeActivity.class, 2000);
        // The extra defaults to true, so this passes only if the intent carries extra.binding set
        // to false.
        assertTrue(!phoneLogin.getBooleanExtra("extra.binding", true));
        WelcomeActivity welcome = (WelcomeActivity) AppScreens.launch(phoneLogin).get();
        assertEquals("+86", ((TextView) welcome.findViewById(R.id.welcome_et_phone_prefix)).getText().toString());

        // the country code picker lists the server's area codes, the frequent ones first
        welcome.findViewById(R.id.welcome_et_phone_prefix_button).performClick();
        // Robolectric doesn't run the picker on its own. The intent started for a result is taken
        // from the shadow, launched below, and its result is delivered back by hand.
        ShadowActivity.IntentForResult pick = shadowOf(welcome).getNextStartedActivityForResult();
        assertEquals(SelectCountryCodeActivity.class.getName(), pick.intent.getComponent().getClassName());
        SelectCountryCodeActivity picker = (SelectCountryCodeActivity) AppScreens.launch(pick.intent).get();
        ListView list = (ListView) picker.findViewById(R.id.country_code_list);
        // The first two positions hold the frequent codes, in the server's order.
        assertEquals("中国大陆", list.getItemAtPosition(0));
        assertEquals("中国香港", list.getItemAtPosition(1));
        // Picking position 1 selects the second entry, which the prefix check below expects to be
        // +852.
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Delivers the picker's result intent to WelcomeActivity, as onActivityResult would be
        // called on a device.
        shadowOf(welcome).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("+852", ((TextView) welcome.findViewById(R.id.welcome_et_phone_prefix)).getText().toString());

        // the code goes to the Hong Kong number
        ((EditText) welcome.findViewById(R.id.welcome_et_phone)).setText("61234567");
        welcome.findViewById(R.id.welcome_btn_next).performClick();
        Backend.runUntil("the code screen", () -> welcome.getSupportFragmentManager()
                .findFragmentById(R.id.welcome_container) instanceof VerifyCodeFragment, 5000);
        // A code recorded in the store under +852 with the local number proves that the chosen
        // prefix went with the request.
        assertNotNull(backend.store().lastCode("+852", "61234567"));
    }
}
