// Stand-in for the chat SDK's io.rong.common.SystemUtils (the SDK is not served).
package io.rong.common;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class SystemUtils {
    /** Whether no process of this app is in the foreground. */
    public static boolean isInBackground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes == null) {
            return true;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName.equals(context.getPackageName())
                    && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return false;
            }
        }
        return true;
    }
}
