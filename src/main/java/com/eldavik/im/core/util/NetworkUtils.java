/*
 * Reads the active network from ConnectivityManager to report whether it is connected and to label
 * it as WiFi, a mobile generation, or OTHER.
 */
package com.eldavik.im.core.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkUtils {
    /**
     * With no active network the result is false.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        if (networkInfo != null) {
            return networkInfo.isConnected();
        }
        return false;
    }

    /**
     * Returns "OTHER" when there is no active network, when the network is neither Wi-Fi nor
     * mobile, or when the mobile subtype is not listed.
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        if (networkInfo == null) {
            return "OTHER";

        } else {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return "WiFi";

            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {

                // Mobile subtypes map to fixed labels. LTE, HSPAP, UMTS, HSDPA, HSPA and HSUPA
                // give "4G". EHRPD and the three EVDO revisions give "3G". CDMA, EDGE, GPRS, 1xRTT
                // and IDEN give "2G".
                switch (networkInfo.getSubtype()) {

                    case TelephonyManager.NETWORK_TYPE_LTE:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        return "4G";
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                        return "3G";

                    case TelephonyManager.NETWORK_TYPE_UMTS:
                        return "4G";

                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                        return "4G";

                    case TelephonyManager.NETWORK_TYPE_CDMA:
                        return "2G";
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                        return "2G";
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        return "3G";
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        return "3G";
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                        return "2G";
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                        return "2G";

                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        return "3G";
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        return "2G";

                    default:
                        return "OTHER";

                }
            } else {
                return "OTHER";

            }
        }
    }
}
