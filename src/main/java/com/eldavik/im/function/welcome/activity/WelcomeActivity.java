/*
 * Keeps a static reference to the live instance so that step fragments can call the static post
 * methods without holding the activity; each call does nothing while no instance exists. Forward
 * steps replace the container with animations and join the back stack, while showPhoneInput clears
 * the whole stack and restarts from phone input. Results from the country picker and from the
 * album or camera go to whichever fragment currently fills the container.
 */
package com.eldavik.im.function.welcome.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.eldavik.im.R;
import com.eldavik.im.core.component.security.user.PhoneVerifyManager;
import com.eldavik.im.core.util.ImagePicker;
import com.eldavik.im.function.compat.PermissionCheckActivity;
import com.eldavik.im.function.examination.activity.ExaminationActivity;
import com.eldavik.im.function.main.activity.MainActivity;
import com.eldavik.im.function.startup.UserGuideActivity;
import com.eldavik.im.function.welcome.login.LoginMode;
import com.eldavik.im.function.welcome.phoneinput.PhoneInputFragment;
import com.eldavik.im.function.welcome.phoneinput.ProfileInfoFragment;
import com.eldavik.im.function.welcome.phoneinput.VerifyCodeFragment;
import com.eldavik.im.wxapi.WechatHelper;

import java.io.File;

/**
 * Sign-in and registration: phone number (or password), SMS code, then the profile of a new
 * account. With the extra "extra.binding" it binds a phone to a WeChat sign-in instead. The
 * fragments move the flow on through the static post/open methods.
 */
public class WelcomeActivity extends PermissionCheckActivity {

    /**
     * Request code for the country code picker, checked together with the current fragment in
     * onActivityResult.
     */
    private static final int REQUEST_COUNTRY_CODE = 3;

    /**
     * Set in onCreate and cleared in onDestroy only while it still points to this activity, so an
     * older instance's teardown does not wipe a newer one.
     */
    private static WelcomeActivity instance;

    public boolean isWxBinding;
    private PhoneVerifyManager userManager;
    private WechatHelper wechatHelper;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        isWxBinding = getIntent().getBooleanExtra("extra.binding", false);
        userManager = new PhoneVerifyManager(this);
        wechatHelper = new WechatHelper(this);
        // Only a fresh start adds the first fragment; after recreation the fragment manager
        // restores the fragment that was showing.
        if (savedInstanceState == null) {
            showPhoneInput(isWxBinding ? LoginMode.WXBinding : LoginMode.LoginOrRegister);
        }
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    public boolean isWxBinding() {
        return isWxBinding;
    }

    public PhoneVerifyManager getUserManager() {
        return userManager;
    }

    public WechatHelper getWechatHelper() {
        return wechatHelper;
    }

    private void showPhoneInput(LoginMode mode) {
        FragmentManager fm = getSupportFragmentManager();
        try {
            // Pops every entry, so pressing back from phone input leaves the flow instead of
            // returning to an earlier step.
            fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } catch (IllegalStateException e) {
            // state already saved: the back stack cannot be popped now
        }
        // commitAllowingStateLoss lets the reset go through even after state is saved, the same
        // case in which the pop above can throw.
        fm.beginTransaction()
                .replace(R.id.welcome_container, withAction(new PhoneInputFragment(), mode))
                .commitAllowingStateLoss();
    }

    private void showStep(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.welcome_fragment_enter, R.anim.welcome_fragment_exit,
                        R.anim.welcome_fragment_pop_enter, R.anim.welcome_fragment_pop_exit)
                .replace(R.id.welcome_container, fragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    private static Fragment withAction(Fragment fragment, LoginMode mode) {
        Bundle args = new Bundle();
        // The mode is passed to the fragment as its enum name under the key "user_action".
        args.putString("user_action", mode.name());
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A code was sent: on to typing it in. The code is shown when the server handed it back.
     */
    public static void postVerifyCode(LoginMode mode, String registerCode) {
        // Each step is a new fragment, and the server-returned code is handed over through a
        // setter before the transaction.
        if (instance != null) {
            VerifyCodeFragment fragment = (VerifyCodeFragment) withAction(new VerifyCodeFragment(), mode);
            fragment.setRegisterCode(registerCode);
            instance.showStep(fragment);
        }
    }

    /**
     * A new account: on to its profile.
     */
    public static void postInformationInput(boolean goToCharacterTest) {
        if (instance != null) {
            ProfileInfoFragment fragment = new ProfileInfoFragment();
            Bundle args = new Bundle();
            // Stored as the string "true" or "false", not as a boolean.
            args.putString("go_to_character_test", String.valueOf(goToCharacterTest));
            fragment.setArguments(args);
            instance.showStep(fragment);
        }
    }

    /**
     * Back to the start of the flow, e.g. after the server refused the user.
     */
    public static void postUserAction(LoginMode mode) {
        if (instance != null) {
            instance.showPhoneInput(mode);
        }
    }

    /**
     * Signed in: the character test (with the match guide after it when asked) or the main
     * screen; the sign-in screens close.
     */
    public static void openNextStep(boolean characterTest, boolean showMatchGuide) {
        // Read into a local once, so the null check and the calls below all use the same
        // reference.
        Activity from = instance;
        if (from == null) {
            return;
        }
        Intent intent;
        if (characterTest) {
            intent = new Intent(from, ExaminationActivity.class);
            intent.putExtra("isFirst", true);
            intent.putExtra("show_title_bar", showMatchGuide);
        } else {
            intent = new Intent(from, MainActivity.class);
        }
        from.startActivity(intent);
        UserGuideActivity.finishGuide();
        from.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled or failed picks are ignored for every request code.
        if (resultCode != RESULT_OK) {
            return;
        }
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.welcome_container);
        // A result is used only while the fragment that can take it is still showing; otherwise it
        // is dropped.
        if (requestCode == REQUEST_COUNTRY_CODE && data != null && current instanceof PhoneInputFragment) {
            ((PhoneInputFragment) current).onCountrySelected(data);
        } else if (current instanceof ProfileInfoFragment) {
            // An album result carries the picked image's Uri in its intent data.
            if (requestCode == ImagePicker.REQUEST_ALBUM && data != null && data.getData() != null) {
                ((ProfileInfoFragment) current).uploadAvatarUri(data.getData());
            } else if (requestCode == ImagePicker.REQUEST_CAMERA) {
                // The camera branch ignores data and reads the capture file from ImagePicker,
                // skipping it when that file is missing.
                File photo = ImagePicker.getCaptureFile();
                if (photo != null && photo.exists()) {
                    ((ProfileInfoFragment) current).uploadAvatarUri(Uri.fromFile(photo));
                }
            }
        }
    }
}
