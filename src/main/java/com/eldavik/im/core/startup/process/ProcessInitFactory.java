/*
 * Picks the startup initializer for the current process from its name.
 */
package com.eldavik.im.core.startup.process;

import android.text.TextUtils;

import com.eldavik.im.core.component.RooGooApplication;

public class ProcessInitFactory {
    /**
     * 创建多进程的“初始化控制器”
     */
    public static BaseProcessInit create(RooGooApplication application, String processName) {
        BaseProcessInit initializer = null;
        // A null or empty name, or one that matches no case, yields null, so callers must handle a
        // null initializer.
        if (!TextUtils.isEmpty(processName)) {
            // The main process is named exactly after the package, and the others are known by
            // their suffix; for example, "<package>:push" gives PushProcessInit.
            if (application.getApplicationInfo().packageName.equals(processName)) {
                initializer = new MainProcessInit(application);
            } else if (processName.endsWith(":ipc")) {
                initializer = new IpcProcessInit(application);
            } else if (processName.endsWith(":push")) {
                initializer = new PushProcessInit(application);
            } else if (processName.endsWith(":pushcore")) {
                initializer = new PushCoreProcessInit(application);
            } else if (processName.endsWith(":persistprocess")){
                initializer = new PersistProcessInit(application);
            }
        }
        return initializer;
    }
}
