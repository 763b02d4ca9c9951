/*
 * Static helpers for dp-to-pixel conversion and for device facts: language, OS release, the
 * installation id and the operator name. Several methods are aliases that return exactly what
 * another method returns.
 */
package com.eldavik.im.core.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.Locale;

/**
 * Screen units and the device facts sent with device registration and reports.
 */
public class DisplayUtils {

    public static int dpToPx(Context context, float dp) {
        // Rounds to the nearest pixel: 10 dp at density 1.5 gives 15, and 0.3 dp at density 1.5
        // gives 0.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int dipToPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static String getLanguage() {
        // Returns the language code of the default locale, such as "en", without the country.
        return Locale.getDefault().getLanguage();
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The id generated once per installation.
     */
    public static String getDeviceSn(Context context) {
        return InstallationId.getInstallationId(context);
    }

    public static String getDeviceId(Context context) {
        // Returns the same installation id as getDeviceSn, not a hardware id.
        return getDeviceSn(context);
    }

    /**
     * Name of the mobile operator, "" without a SIM.
     */
    public static String getOperatorName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing service and a null name both give "".
        String name = tm != null ? tm.getNetworkOperatorName() : null;
        return name != null ? name : "";
    }
}
