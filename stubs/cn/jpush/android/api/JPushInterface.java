/*
 * Stand-in for the JPush client (cn.jpush.android.api): there is no push service here, so the
 * device never registers (the registration id stays empty) and nothing is received. The intent
 * actions and extra names are the ones a push receiver filters on and reads.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";

    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_CONTENT_TYPE = "cn.jpush.android.CONTENT_TYPE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    /**
     * Starts the push client: with no push service to connect to, it stays unregistered.
     */
    public static void init(Context context) {
    }

    /**
     * The id the push service gave this device: none, as no push service is reachable.
     */
    public static String getRegistrationID(Context context) {
        return "";
    }

    /**
     * Marks a screen shown, for the push service's statistics; there is none to tell.
     */
    public static void onResume(Context context) {
    }

    /**
     * Marks a screen hidden, for the push service's statistics; there is none to tell.
     */
    public static void onPause(Context context) {
    }
}
