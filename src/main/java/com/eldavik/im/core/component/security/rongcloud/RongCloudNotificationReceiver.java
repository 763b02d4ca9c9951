/*
 * Push receiver for RongIM notification messages. Both callbacks only log the push content at
 * debug level under the class tag, then return false.
 */
package com.eldavik.im.core.component.security.rongcloud;

import android.content.Context;

import com.eldavik.im.core.support.TaggedLogger;

import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

public class RongCloudNotificationReceiver extends PushMessageReceiver {

    /**
     * Tag passed to TaggedLogger so these debug lines can be filtered.
     */
    private static final String TAG = "RongCloudNotificationReceiver";

    @Override
    public boolean onNotificationMessageArrived(Context context, PushNotificationMessage pushNotificationMessage) {
        TaggedLogger.getInstance().debug(TAG, "onNotificationMessageArrived: " + pushNotificationMessage.getPushContent());
        return false;
    }

    @Override
    public boolean onNotificationMessageClicked(Context context, PushNotificationMessage pushNotificationMessage) {
        TaggedLogger.getInstance().debug(TAG, "onNotificationMessageClicked: " + pushNotificationMessage.getPushContent());
        return false;
    }

}
