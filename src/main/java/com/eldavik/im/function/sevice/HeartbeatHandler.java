/*
 * Runs a check loop that reschedules itself on the given looper: each MSG_CHECK asks
 * PersistentService whether the app process is alive, binds again through the shared connection if
 * it is not, then posts the next check checkInterval later.
 */
package com.eldavik.im.function.sevice;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.eldavik.im.base.log.Logger;

/**
 * Checks every checkInterval whether the app process still runs, and binds AppStateService again
 * when it does not.
 */
class HeartbeatHandler extends Handler {

    static final int MSG_CHECK = 1;

    private final PersistentService service;

    HeartbeatHandler(PersistentService service, Looper looper) {
        super(looper);
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != MSG_CHECK) {
            return;
        }
        if (!service.isAppProcessAlive()) {
            Logger.info(service.logTag, "app process is gone, binding the app state service");
            service.bindService(new Intent(service, AppStateService.class), service.connection, PersistentService.BIND_AUTO_CREATE);
        }
        // The next check is posted whether or not the process was alive, so the loop runs until
        // its messages are removed.
        sendEmptyMessageDelayed(MSG_CHECK, service.checkInterval);
    }
}
