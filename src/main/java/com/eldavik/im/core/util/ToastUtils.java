/*
 * Shows toasts through ThreadUtils.runOnUiThread, keeping one shared Toast so that each new
 * message cancels the previous one. The text-only overload skips null or empty text and uses the
 * app context with a short duration.
 */
package com.eldavik.im.core.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.eldavik.im.AppContext;
import com.eldavik.im.base.util.ThreadUtils;

public class ToastUtils {

    private static Toast toast;

    public static void show(String text, int duration) {
        showOnMainThread(AppContext.getContext(), text, duration);
    }

    public static void showOnMainThread(final Context context, final String message, final int duration) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Cancelling the previous toast first makes rapid calls replace the message on
                // screen instead of queuing behind it.
                if (toast != null) {
                    toast.cancel();
                }
                toast = Toast.makeText(context, message, duration);
                toast.show();
            }
        });
    }

    public static void show(String text) {
        if (!TextUtils.isEmpty(text)) {
            show(text, Toast.LENGTH_SHORT);
        }
    }
}
