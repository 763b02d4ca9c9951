/*
 * Stand-in for the Bugtags crash and issue reporter (com.bugtags.library): there is no reporting
 * service here, so sent exceptions go to the device log and nothing is uploaded.
 */
package com.bugtags.library;

import android.app.Activity;
import android.app.Application;
import android.util.Log;
import android.view.MotionEvent;

public class Bugtags {

    private static final String TAG = "Bugtags";

    private static volatile boolean started;

    public static void start(String appKey, Application application, int invocationEvent) {
        started = true;
        Log.i(TAG, "started without a reporting service (invocation event " + invocationEvent + ")");
    }

    /**
     * This method and the two below do nothing here. Bugtags itself uses these calls to follow the
     * current activity and its touches for in-app reporting.
     */
    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onDispatchTouchEvent(Activity activity, MotionEvent event) {
    }

    public static void sendException(Throwable throwable) {
        if (started) {
            Log.w(TAG, "exception not uploaded (no reporting service)", throwable);
        }
    }
}
