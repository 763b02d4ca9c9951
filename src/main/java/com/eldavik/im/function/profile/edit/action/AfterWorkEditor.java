/*
 * Handles a requirement key that the profile form cannot edit by opening the matching after-work
 * mini-app detail page. It never receives a result and never dispatches a value.
 */
package com.eldavik.im.function.profile.edit.action;

import android.app.Activity;
import android.content.Intent;

import com.eldavik.im.function.miniapp.MiniAppPage;
import com.eldavik.im.function.profile.action.BaseEditor;

/**
 * The fallback for requirement keys that are not profile fields (the event's own conditions):
 * they cannot be edited in the form, so the event's page in the after-work mini app is opened,
 * where the organiser explains them. Nothing is dispatched.
 */
public class AfterWorkEditor extends BaseEditor {

    private final Activity activity;
    private final String afterWorkId;

    public AfterWorkEditor(Activity activity, String afterWorkId) {
        this.activity = activity;
        this.afterWorkId = afterWorkId;
    }

    @Override
    public void startEdit(Activity activity, String key, String value) {
        // The activity passed to startEdit takes precedence, and the constructor's activity is
        // used only when it is null. The third argument is "register_" plus the key, e.g.
        // "register_age".
        MiniAppPage.MiniAppLauncher.openDetail(activity != null ? activity : this.activity,
                afterWorkId, "register_" + key);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
