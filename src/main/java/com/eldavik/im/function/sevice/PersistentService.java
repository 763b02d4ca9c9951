/*
 * Background service that, on every start request, binds to AppStateService with auto-create and
 * asks to be restarted after being killed. The connection listener and the heartbeat handler are
 * both built with a reference to this service, so they can call back into it, for example into
 * isAppProcessAlive. That check scans the system's running-process list for the main app process
 * name. The service itself cannot be bound, since onBind returns null.
 */
package com.eldavik.im.function.sevice;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.Nullable;

import com.eldavik.im.base.log.Logger;

import java.util.List;

public class PersistentService extends Service {

    public final String appProcessName = "com.eldavik.im";

    public final String logTag = "PersistentService";

    public final int serviceId = 8193;

    //5分钟，单位毫秒
    public final int checkInterval = 1000 * 60 * 5;

    //与AppStateService的绑定连接
    ServiceConnection connection = new ConnectionListener(this);

    /**
     * Looper.myLooper() is read while the fields are initialised, so the handler is tied to the
     * looper of the thread that constructs the service.
     */
    Handler handler = new HeartbeatHandler(this, Looper.myLooper());

    ServiceStub serviceStub;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        Logger.info(logTag, "persistent process finished");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.info(logTag, "start app server");

        //绑定AppStateService
        Intent serviceIntent = new Intent();
        serviceIntent.setClass(this, AppStateService.class);
        // Runs on every start command with the same connection object; BIND_AUTO_CREATE creates
        // AppStateService if it is not already running.
        bindService(serviceIntent, connection, BIND_AUTO_CREATE);

        // START_STICKY lets the system recreate this service after it kills the process.
        return START_STICKY;
    }

    /**
     * Matches on exact process-name equality, so a process named with a ":suffix" does not count;
     * returns false when no entry matches.
     */
    final boolean isAppProcessAlive() {
        boolean state = false;
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
        for (int i = 0; i < infos.size(); i++) {
            if (infos.get(i).processName.equals(appProcessName)) {
                Logger.info(logTag, "app process is alived");
                state  = true;
                break;
            }
        }
        return state;
    }
}
