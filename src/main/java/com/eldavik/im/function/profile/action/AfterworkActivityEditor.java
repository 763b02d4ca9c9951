/*
 * Editing ignores the key and value it receives and only opens the mini app's sponsor page. No
 * request code is used, so onActivityResult is empty and no value is ever dispatched.
 */
package com.eldavik.im.function.profile.action;

import android.app.Activity;
import android.content.Intent;

import com.eldavik.im.function.miniapp.MiniAppPage;

/**
 * The after-work activities of a profile are made in the after-work mini app: editing the item
 * opens its sponsor page. The list itself is not a profile field, so nothing is sent on.
 */
public class AfterworkActivityEditor extends BaseEditor {

    @Override
    public void startEdit(Activity activity, String key, String value) {
        MiniAppPage.MiniAppLauncher.openSponsorApply(activity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
