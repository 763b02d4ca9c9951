/*
 * Bound service that keeps an int state field updated from its create and destroy callbacks and
 * returns the same binder object to every client that binds; start and unbind calls use the
 * default Service behaviour.
 */
package com.eldavik.im.function.sevice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;


public class AppStateService extends Service {

    //state指示服务内部状态
    int state;

    /**
     * Created once per service instance and given a reference to this service; onBind returns this
     * instance.
     */
    private ServiceStub.StubCallback binder = new AppStateBinder(this);

    @Override
    public void onCreate() {
        super.onCreate();
        // 服务已创建
        state = 4097;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 服务已销毁
        state = 4098;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }
}
