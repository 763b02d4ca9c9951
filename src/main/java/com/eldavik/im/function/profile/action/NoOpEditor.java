/*
 * Ignores every edit request and every result, so keys mapped to it do nothing.
 */
package com.eldavik.im.function.profile.action;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

public class NoOpEditor extends BaseEditor {

    @Override
    public void startEdit(@NonNull Activity activity, @NonNull String key, String value) {
        // do nothing
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // do nothing
    }
}
