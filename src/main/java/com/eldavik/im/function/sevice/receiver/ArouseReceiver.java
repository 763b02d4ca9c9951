/*
 * Broadcast receiver that logs each received action and starts PersistentService unless a process
 * with the persistent-process name already appears in the running-process list. Starting the
 * service leads to its onStartCommand, which binds AppStateService.
 */
package com.eldavik.im.function.sevice.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.eldavik.im.base.log.Logger;
import com.eldavik.im.core.component.RooGooApplication;
import com.eldavik.im.function.sevice.PersistentService;

import java.util.List;

public class ArouseReceiver extends BroadcastReceiver {

    private final String logTag = "ArouseReceiver";

    private final String persistProcessName = "com.eldavik.im:persistprocess";

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.info(logTag, "action:" + intent.getAction());

        //若后台服务不存在，启动
        if (!isProcessAlive(persistProcessName)) {
            Logger.info(logTag, "start service!");
            context.startService(new Intent(context, PersistentService.class));
        }
    }

    /**
     * Looks up the ActivityManager through the application singleton's context rather than the
     * receiver's context, then scans the running processes for persistProcessName and stops at the
     * first match.
     */
    private boolean isProcessAlive(String name) {
        boolean alive = false;
        ActivityManager am = (ActivityManager) RooGooApplication.getInstance2().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
        for (int i = 0; i < infos.size(); i++) {
            if (infos.get(i).processName.equals(persistProcessName)) {
                Logger.info(logTag, "app process is alived");
                alive = true;
                break;
            }
        }
        return alive;
    }
}
