/*
 * Process-wide singleton, created eagerly, that keeps notifications keyed by notificationId. Both
 * methods are synchronized, so calls from different threads do not interleave on the SparseArray.
 * Adding an id again replaces the stored notification, and removing an unknown id does nothing.
 */
package com.eldavik.im.function.jgpush.manager;

import android.util.SparseArray;

import com.eldavik.im.function.jgpush.model.PushNotification;

/**
 * The push notifications shown and not yet opened, by their id.
 */
public class PushManager {

    private static final PushManager instance = new PushManager();

    private final SparseArray<PushNotification> notifications = new SparseArray<>();

    public static PushManager getInstance() {
        return instance;
    }

    private PushManager() {
    }

    public synchronized void addNotification(PushNotification notification) {
        notifications.put(notification.notificationId, notification);
    }

    public synchronized void removeNotification(int notificationId) {
        notifications.remove(notificationId);
    }
}
