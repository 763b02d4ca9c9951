/*
 * Contract for a profile field editor: startEdit opens some UI for a key and its optional draft
 * value, and onActivityResult receives results of screens the editor launched.
 */
package com.eldavik.im.function.profile.action;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public interface Editor {
    void startEdit(@NonNull Activity activity, @NonNull String key, @Nullable String value);
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
