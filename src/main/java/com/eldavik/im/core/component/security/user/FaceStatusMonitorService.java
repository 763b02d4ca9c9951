package com.eldavik.im.core.component.security.user;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.support.annotation.Nullable;

import com.eldavik.im.core.component.security.user.model.UserEvent;
import com.eldavik.im.base.log.Logger;
import com.eldavik.im.core.network.common.ResultCallback;
import com.eldavik.im.function.info.model.VerifyStatus;

import org.greenrobot.eventbus.EventBus;

/**
 * Runs its polling on its own background looper. Each start request replaces any earlier one,
 * because work only continues while its startId is still lastStartId.
 */
public class FaceStatusMonitorService extends Service {
    private StatusHandler handler;
    private Looper looper;
    private int lastStartId;

    @Override
    public void onCreate() {
        Logger.getInstance().info("FaceStatusMonitorService", "onCreate");
        HandlerThread t = new HandlerThread("FaceStatusMonitorService", Process.THREAD_PRIORITY_BACKGROUND);
        t.start();
        // This is -1 so that no message matches until onStartCommand has run.
        lastStartId = -1;
        this.looper = t.getLooper();
        this.handler = new StatusHandler(looper);
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // Recording the newest id here is what cancels any poll still running for an older start.
        this.lastStartId = startId;
        if (intent != null) {
            Logger.getInstance().info("FaceStatusMonitorService", "onStartCommand: " + intent.toString());
            // What 1 means is poll until resolved. A null intent, as on a restart with no pending
            // intents, gets what 0 instead, which only stops.
            handler.sendMessage(handler.obtainMessage(1, startId, 0));
        } else {
            handler.sendMessage(handler.obtainMessage(0, startId, 0));
        }
        // Not sticky, so after the process is killed the service is not recreated to keep polling.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        Logger.getInstance().info("FaceStatusMonitorService", "service stop");
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private static boolean isResolved(String status) {
        if (status == null) {
            return false;
        }
        try {
            return VerifyStatus.valueOf(status) != VerifyStatus.pending;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * Polls the face status every ten seconds until it is no longer pending,
     * as long as no newer start request has superseded this one.
     */
    private final class StatusHandler extends Handler {

        public StatusHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // The message is recycled once this returns, so its start id is kept for the reply.
            final int startId = msg.arg1;
            if (msg.what == 0) {
                // stopSelf(int) ends the service only if startId is the latest one, so a newer
                // start keeps it running.
                stopSelf(startId);
            } else if (msg.what == 1 && startId == lastStartId) {
                try {
                    // This blocks the handler thread for ten seconds, so later messages wait in
                    // the queue behind the poll.
                    Thread.sleep(10 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The id is checked again after the sleep because a new start may have arrived
                // while this one slept.
                if (startId == lastStartId) {
                    UserManager.getInstance().fetchFaceStatus(new ResultCallback<AvatarFaceStatusModel>() {
                        @Override
                        public void onSuccess(AvatarFaceStatusModel data) {
                            if (startId == lastStartId) {
                                // A null or unknown face_status counts as pending. Only
                                // a non-pending status is saved and ends the loop.
                                if (data != null && data.isSuccess() && isResolved(data.face_status)) {
                                    UserManager.getInstance().getCurrentUser().setFaceStatus(data.face_status);
                                    UserManager.getInstance().getCurrentUser().save();
                                    // Listeners are told only after the new status has been saved.
                                    EventBus.getDefault().post(UserEvent.userInfoUpdated);
                                    stopSelf(startId);
                                } else {
                                    // The next poll goes back through the queue, to sleep on the
                                    // handler thread.
                                    sendMessage(obtainMessage(1, startId, 0));
                                }
                            }
                        }

                        @Override
                        public void onFailure(AvatarFaceStatusModel data, Throwable t) {
                            if (startId == lastStartId) {
                                // Errors retry at the same interval with no limit, until a newer
                                // start replaces this one.
                                sendMessage(obtainMessage(1, startId, 0));
                            }
                        }
                    });
                }
            }
        }
    }
}
