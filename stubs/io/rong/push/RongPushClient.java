// Stand-in for the chat SDK's push client, io.rong.push.RongPushClient (the SDK is not served).
package io.rong.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import io.rong.push.notification.PushNotificationMessage;

import java.util.HashSet;
import java.util.Set;

/**
 * Shows chat notifications on the device: each one is announced to the app's PushMessageReceiver
 * (arrived), and a tap on it is sent there too (clicked). One notification per conversation; a new
 * one replaces the last.
 */
public class RongPushClient {

    public static final String ACTION_ARRIVED = "io.rong.push.intent.MESSAGE_ARRIVED";
    public static final String ACTION_CLICKED = "io.rong.push.intent.MESSAGE_CLICKED";
    public static final String EXTRA_MESSAGE = "message";
    private static final String CHANNEL_ID = "rc_notification_id";

    private static final Set<Integer> shown = new HashSet<>();

    /** The conversation types as the push data names them; values as the chat client's. */
    public enum ConversationType {
        PRIVATE(1, "private"),
        DISCUSSION(2, "discussion"),
        GROUP(3, "group"),
        CUSTOMER_SERVICE(5, "customer_service"),
        SYSTEM(6, "system");

        private final int value;
        private final String name;

        ConversationType(int value, String name) {
            this.value = value;
            this.name = name;
        }

        public int getValue() {
            return value;
        }

        public String getName() {
            return name;
        }

        /**
         * Only the five types above are known here, so any other value, such as 4, comes back as
         * PRIVATE. The SDK's enum also lists chatroom and public-service types.
         */
        public static ConversationType setValue(int value) {
            for (ConversationType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return PRIVATE;
        }
    }

    public static void sendNotification(Context context, PushNotificationMessage message) {
        Intent arrived = new Intent(ACTION_ARRIVED).setPackage(context.getPackageName());
        arrived.putExtra(EXTRA_MESSAGE, message);
        context.sendBroadcast(arrived);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 26 && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getApplicationInfo().loadLabel(context.getPackageManager()),
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        int id = (message.getConversationType() + ":" + message.getTargetId()).hashCode();
        Intent clicked = new Intent(ACTION_CLICKED).setPackage(context.getPackageName());
        clicked.putExtra(EXTRA_MESSAGE, message);
        PendingIntent tap = PendingIntent.getBroadcast(context, id, clicked,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        String title = !TextUtils.isEmpty(message.getTargetUserName()) ? message.getTargetUserName() :
                       message.getSenderName();
        Notification.Builder builder = Build.VERSION.SDK_INT >= 26 ?
                new Notification.Builder(context, CHANNEL_ID) : new Notification.Builder(context);
        int icon = context.getApplicationInfo().icon;
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
               .setContentTitle(title)
               .setContentText(message.getPushContent())
               .setContentIntent(tap)
               .setAutoCancel(true)
               .setWhen(System.currentTimeMillis());
        manager.notify(id, builder.build());
        synchronized (shown) {
            shown.add(id);
        }
    }

    /** Takes away every chat notification this client has shown. */
    public static void clearAllPushNotifications(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        synchronized (shown) {
            for (int id : shown) {
                if (manager != null) {
                    manager.cancel(id);
                }
            }
            shown.clear();
        }
    }

    /** Opens the conversation a notification belongs to, through its rong:// URI. */
    public static void openConversation(Context context, PushNotificationMessage message) {
        if (message.getConversationType() == null || message.getTargetId() == null) {
            return;
        }
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().processName).buildUpon()
                     .appendPath("conversation").appendPath(message.getConversationType().getName())
                     .appendQueryParameter("targetId", message.getTargetId()).build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).setPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
