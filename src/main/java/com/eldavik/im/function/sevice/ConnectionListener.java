/*
 * Reacts to the binding with AppStateService. On connect it stores a caller-side ServiceStub in
 * PersistentService and restarts the heartbeat timer. On disconnect it clears that stub and binds
 * again with itself as the listener, so this one object handles every later connect too.
 */
package com.eldavik.im.function.sevice;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.eldavik.im.base.log.Logger;

/**
 * PersistentService's connection to AppStateService: once bound, the heartbeat watches the app
 * process; when the app process goes away, the service is bound again, which brings the app
 * process back.
 */
class ConnectionListener implements ServiceConnection {

    private final PersistentService service;

    ConnectionListener(PersistentService service) {
        this.service = service;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        service.serviceStub = ServiceStub.StubCallback.asInterface(binder);
        Logger.info(service.logTag, "app state service connected");
        // Pending checks are removed first so a reconnect does not start a second heartbeat loop,
        // because HeartbeatHandler reschedules itself after each check.
        service.handler.removeMessages(HeartbeatHandler.MSG_CHECK);
        service.handler.sendEmptyMessageDelayed(HeartbeatHandler.MSG_CHECK, service.checkInterval);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        service.serviceStub = null;
        Logger.info(service.logTag, "app state service disconnected, binding again");
        service.bindService(new Intent(service, AppStateService.class), this, PersistentService.BIND_AUTO_CREATE);
    }
}
