// Stand-in for the chat SDK's push receiver base, io.rong.push.notification.PushMessageReceiver.
package io.rong.push.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import io.rong.push.RongPushClient;

/**
 * Receives the broadcasts RongPushClient sends when it shows a chat notification (arrived) and
 * when the user taps one (clicked), and hands them to the app's subclass. When the subclass leaves
 * a click to the SDK (returns false), the conversation is opened through its rong:// URI.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        PushNotificationMessage message = intent.getParcelableExtra(RongPushClient.EXTRA_MESSAGE);
        if (message == null) {
            return;
        }
        if (RongPushClient.ACTION_ARRIVED.equals(intent.getAction())) {
            onNotificationMessageArrived(context, message);
        } else if (RongPushClient.ACTION_CLICKED.equals(intent.getAction())) {
            if (!onNotificationMessageClicked(context, message)) {
                RongPushClient.openConversation(context, message);
            }
        }
    }

    public abstract boolean onNotificationMessageArrived(Context context, PushNotificationMessage message);

    public abstract boolean onNotificationMessageClicked(Context context, PushNotificationMessage message);
}
