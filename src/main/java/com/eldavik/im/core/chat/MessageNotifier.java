/*
 * Decides, for each received message, whether and how the user is alerted. onMessageReceived goes
 * by the conversation's cached notification status, then by a mention of the user, then by an
 * asynchronous status fetch, and hands allowed messages to notifyMessage. When the app is in the
 * background, a system notification is built with text from the chat sender. In the foreground,
 * only sound and vibration play, on a dedicated handler thread, and bursts of messages are merged
 * into one alert.
 */
package com.eldavik.im.core.chat;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.eldavik.im.AppContext;
import com.eldavik.im.base.activity.ActivityStack;
import com.eldavik.im.base.callback.Callback2;
import com.eldavik.im.base.log.Logger;
import com.eldavik.im.core.chat.util.MessageFactory;
import com.eldavik.im.core.chat.model.Group;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.util.NotificationFeedback;
import com.eldavik.im.function.conversation.activity.ConversationActivityV2;

import io.rong.common.SystemUtils;
import io.rong.imkit.model.message.CardOperationContent;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.push.RongPushClient;
import io.rong.push.notification.PushNotificationMessage;

public class MessageNotifier {

    static final String TAG = "MessageNotifier";
    /**
     * Delay before feedback plays; messages arriving inside this window share one sound and
     * vibration.
     */
    private static final int DELAY_NOTIFICATION_BY_MSEC = 500;
    private static final int MSG_SOUND_AND_VIBRATE = 1;
    final Context context;
    /**
     * Bound to the looper of the thread started in the constructor, so feedback never runs on the
     * caller's thread.
     */
    private Handler handler;

    MessageNotifier(Context context) {
        this.context = context;
        // The thread is started here and is not quit anywhere in this class.
        HandlerThread soundAndVibrateThread = new HandlerThread("sound and vibrate");
        soundAndVibrateThread.start();
        handler = new SoundAndVibrateHandler(soundAndVibrateThread.getLooper());
    }

    /**
     * True for a mention of everyone, or when the mentioned IDs contain the current user's name
     * from UserManager; null content or null mention info gives false.
     */
    private boolean isMentioned(Message msg){
        boolean isMentioned = false;

        if(msg.getContent() == null || msg.getContent().getMentionedInfo() == null){
            return false;
        }

        if(MentionedInfo.MentionedType.ALL.equals(msg.getContent().getMentionedInfo().getType())){
            isMentioned = true;
        }else if(msg.getContent().getMentionedInfo().getMentionedUserIdList() != null){
            for(String userId : msg.getContent().getMentionedInfo().getMentionedUserIdList()){
                if(UserManager.getInstance().getUserName().equals(userId)){
                    isMentioned = true;
                    break;
                }
            }
        }

        return isMentioned;
    }
    public void onMessageReceived(final Message message) {

        final ConversationKey key = ConversationKey.fromMessage(message);
        Conversation conversation = ChatServiceLocator.getConversationApi().getConversation(key);

        //被@时不再判断会话的通知设置，直接进行通知
        if (conversation != null && conversation.getNotificationStatus() == Conversation.ConversationNotificationStatus.NOTIFY) {
            notifyMessage(message);
        } else {
            // With no cached conversation, or a cached status other than NOTIFY, a mention still
            // gets through before the remote status is consulted.
            if (message.getContent() != null && message.getContent().getMentionedInfo() != null && isMentioned(message)) {
                notifyMessage(message);
            } else {
                // The status is fetched asynchronously, so the alert may come after later
                // messages; a failed fetch drops the alert without any output.
                ChatServiceLocator.getConversationApi().fetchNotificationStatus(key, new Callback2<Conversation.ConversationNotificationStatus>() {
                    @Override
                    public void onCompleted(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                        onNotificationStatus(conversationNotificationStatus);
                    }

                    public void onNotificationStatus(Conversation.ConversationNotificationStatus status) {
                        if ((status == Conversation.ConversationNotificationStatus.NOTIFY)) {

                            notifyMessage(message);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }
                });
            }
        }
    }

    private void notifyMessage(Message message) {
        // In the background a system notification may be posted; in the foreground only sound and
        // vibration are considered.
        if (SystemUtils.isInBackground(AppContext.getContext())) {
            if (needsPushNotification(message)) {
                pushNotification(message);
            }
        } else {
            Activity activity = ActivityStack.top();
            do {
                // Non-persistent messages, and any message while ConversationActivityV2 is the top
                // activity, get no feedback; the do/while(false) only serves these early exits.
                if (!MessageFactory.isPersistent(message)) {
                    break;
                }
                if (activity instanceof ConversationActivityV2) {
                    break;
                }
                scheduleSoundAndVibrate();
            } while (false);
        }
    }

    private void pushNotification(Message message) {

        // An empty text ends the method at the guard below.
        String pushContent = ChatManager.getInstance().getChatSender().buildPushContent(message);

        Conversation.ConversationType conversationType = message.getConversationType();
        UserInfo userInfo = message.getContent().getUserInfo();
        String senderUserName = userInfo != null ? userInfo.getName() : null;
        String senderUserId = message.getSenderUserId();
        String targetId = message.getTargetId();
        // The title defaults to the sender name, and customer-service chats keep it.
        String targetUserName = senderUserName;

        do {
            //私聊
            if (conversationType == Conversation.ConversationType.PRIVATE) {
                // A private message without a sender name gets a helper label only for the two
                // special target IDs; other nameless senders fail the guard below.
                if (TextUtils.isEmpty(senderUserName)) {
                    if (ChatServiceLocator.getSpecialConversationChecker().isActivityHelperId(message.getTargetId()))
                        senderUserName = "活动小助手";
                    else if (ChatServiceLocator.getSpecialConversationChecker().isGroupHelperId(message.getTargetId()))
                        senderUserName = "星聊群助手";
                }
                targetUserName = senderUserName;

                break;
            }

            //客服
            if (conversationType == Conversation.ConversationType.CUSTOMER_SERVICE) {
                //no-op
                break;
            }

            //群聊
            if (conversationType == Conversation.ConversationType.GROUP) {
                // The group name replaces the title when it is known; otherwise the sender name
                // stays.
                Group group = ChatServiceLocator.getGroupRepository().findGroup(targetId);
                if (group != null && !TextUtils.isEmpty(group.getName())) {
                    targetUserName = group.getName();
                }

                break;
            }

            //其他
            targetUserName = "星聊";

        } while (false);

        Logger.debug(TAG, "pushNotification : senderUserName=" + senderUserName + ", pushContent=" + pushContent);

        // All four values are required; a group message with no user info, for example, has a null
        // sender name and is not notified.
        if (TextUtils.isEmpty(pushContent) || TextUtils.isEmpty(senderUserId) || TextUtils.isEmpty(targetId) || TextUtils.isEmpty(senderUserName)) {
            return;
        }

        Logger.debug(TAG, "pushNotification");
        PushNotificationMessage pushMessage = new PushNotificationMessage();
        pushMessage.setPushContent(pushContent);
        // Converts between the two libraries' conversation-type enums through the numeric value.
        pushMessage.setConversationType(RongPushClient.ConversationType.setValue(message.getConversationType().getValue()));
        pushMessage.setTargetId(targetId);
        pushMessage.setTargetUserName(targetUserName);
        pushMessage.setSenderId(senderUserId);
        pushMessage.setSenderName(senderUserName);
        pushMessage.setObjectName(message.getObjectName());
        pushMessage.setPushFlag("false");

        RongPushClient.sendNotification(context, pushMessage);
    }

    private void scheduleSoundAndVibrate() {
        // Only one alert can be pending at a time. Messages at 0, 100 and 300 ms give a single
        // alert at about 500 ms, while one at 600 ms schedules a new alert for about 1100 ms.
        if (!handler.hasMessages(MSG_SOUND_AND_VIBRATE)) {
            handler.sendEmptyMessageDelayed(MSG_SOUND_AND_VIBRATE, DELAY_NOTIFICATION_BY_MSEC);
        }
    }

    /**
     * Allowed when MessageFactory marks the message notifiable, or for a card operation of type 1;
     * instanceof already rejects null content.
     */
    private static boolean needsPushNotification(Message message) {
        if (MessageFactory.isNotifiable(message)
            || (message != null
            && message.getContent() != null
            && message.getContent() instanceof CardOperationContent
            && ((CardOperationContent) message.getContent()).getType() == 1)) {
            return true;
        }

        return false;
    }

    /**
     * Static, so it holds no reference to the notifier. It reads the settings from
     * ChatServiceLocator at each alert, so a change applies to the next one.
     */
    public static class SoundAndVibrateHandler extends Handler {
        public SoundAndVibrateHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            if (msg.what == MSG_SOUND_AND_VIBRATE) {
                Logger.info(TAG, "SoundAndVibrateHandler");

                if (ChatServiceLocator.getNotificationSettings().isVoiceEnabled()) {
                    NotificationFeedback.playNotificationSound(AppContext.getContext());
                }
                if (ChatServiceLocator.getNotificationSettings().isVibrationEnabled()) {
                    NotificationFeedback.vibrateUnlessSilent(AppContext.getContext());
                }
            }

        }
    }
}
