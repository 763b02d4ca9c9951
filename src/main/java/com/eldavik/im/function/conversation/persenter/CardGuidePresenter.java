/*
 * Decides whether to insert a local card-guide message into the conversation, and inserts it at
 * most once per presenter. startCardGuide stores the target id, refreshes recent card-guide
 * messages and then runs a check; while the presenter is between onStart and onStop, every message
 * added to this conversation also triggers a check. Each check moves to a background executor and
 * passes a series of gates based on the guide config, recent messages and counters kept in
 * preferences per target and user. If all gates pass, insertCardGuide runs two seconds later,
 * records the new time and count, and posts the inserted message. The targetId and inserting
 * fields are shared across these steps.
 */
package com.eldavik.im.function.conversation.persenter;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.eldavik.im.base.callback.Callback2;
import com.eldavik.im.base.log.Logger;
import com.eldavik.im.base.util.ThreadUtils;
import com.eldavik.im.core.activities.ActivitiesLocator;
import com.eldavik.im.core.chat.ChatManager;
import com.eldavik.im.core.chat.ChatServiceLocator;
import com.eldavik.im.core.chat.ConversationKey;
import com.eldavik.im.core.chat.event.MessageEvent;
import com.eldavik.im.core.chat.util.MessageFactory;
import com.eldavik.im.core.chat.model.MotionParams;
import com.eldavik.im.core.support.PreferenceHelper;
import com.eldavik.im.core.util.CollectionUtils;
import com.eldavik.im.core.support.ReportManager;
import com.eldavik.im.core.util.EventBusUtils;
import com.eldavik.im.executor.AppExecutors;
import com.eldavik.im.lifecycle.BasePresenter;

import io.rong.imkit.RongContext;
import io.rong.imkit.model.message.CardGuideMessageContent;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CardGuidePresenter extends BasePresenter {

    private ConversationKey getConversation() {
        return conversation;
    }

    private final ConversationKey conversation;

    public CardGuidePresenter(@NonNull ConversationKey conversation) {
        this.conversation = conversation;
    }

    private String targetId;

    private String getTargetId() {
        return targetId;
    }

    private void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    /**
     * Special conversations never get a guide. The target id is stored before the search so that
     * doCheckSendCardGuide, which returns early on an empty id, can run once the search completes.
     * Search errors are ignored, so no check runs on that path.
     */
    public void startCardGuide(String targetId) {
        if (ChatServiceLocator.getSpecialConversationChecker().isSpecialConversation(getConversation())) {
            return;
        }
        setTargetId(targetId);
        ChatServiceLocator.getChatMessageRepository().searchMessagesAsync(getConversation(), "HPFilter:CardGuide", -1, 3,
                new Callback2<List<Message>>() {
                    @Override
                    public void onCompleted(List<Message> messages) {
                        ChatServiceLocator.getChatMessageRepository().saveMessages(messages);
                        checkSendCardGuide();
                    }

                    @Override
                    public void onError(Throwable t) {

                    }
                });
    }

    private String getUserId() {
        return ActivitiesLocator.getActivitiesSettings().getUserId();
    }

    /**
     * Events for other conversations are ignored. Events arrive only while registered, which is
     * between onStart and onStop.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageAddedEvent(MessageEvent event) {
        Message message = event.getMessage();
        if (getConversation().equals(ConversationKey.fromMessage(message))) {
            checkSendCardGuide();
        }
    }


    @Override
    protected void onStart() {
        EventBusUtils.register(this);
    }

    /**
     * Unregistering first stops new message events from starting checks. The final search only
     * saves the results and does not run a check.
     */
    @Override
    protected void onStop() {
        EventBusUtils.unregister(this);
        ChatServiceLocator.getChatMessageRepository().searchMessagesAsync(getConversation(), "HPFilter:CardGuide", -1, 3,
                new Callback2<List<Message>>() {
                    @Override
                    public void onCompleted(List<Message> messages) {
                        ChatServiceLocator.getChatMessageRepository().saveMessages(messages);
                    }

                    @Override
                    public void onError(Throwable t) {

                    }
                });
    }

    private MotionParams getGuideConfig() {
        return ChatServiceLocator.getChatProviderHost().getGuideConfig();
    }

    private boolean inserting;

    private boolean isInserting() {
        return inserting;
    }

    private void setInserting(boolean inserting) {
        this.inserting = inserting;
    }

    /**
     * Cheap checks run on the calling thread, and the repository reads are then moved off it. An
     * insert already in progress or a stopped presenter ends the check here.
     */
    private void checkSendCardGuide() {
        if (isInserting() || isStopped()) {
            return;
        }
        if (ChatServiceLocator.getSpecialConversationChecker().isSpecialConversation(getConversation())) {
            return;
        }
        AppExecutors.asyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                doCheckSendCardGuide();
            }
        });
    }

    /**
     * The guard order is: a target id is set and the guide is animated; at most frameCount recent
     * messages; both the current user and the conversation target have sent at least one of them;
     * at least one small-card message exists; the stored count is below frameIndex; and more than
     * frameDelay seconds have passed since the last guide.
     */
    private void doCheckSendCardGuide() {
        Logger.info("CardMessageGuider", "checkSendCardGuideInner + " + getTargetId());
        if (TextUtils.isEmpty(getTargetId()) || !getGuideConfig().animated) {
            return;
        }

        // At most 11 messages are read. With frameCount 10, a full page of 11 means the
        // conversation is already too long, and the check stops.
        List<Message> messages = ChatServiceLocator.getChatMessageRepository().getMessages(getConversation(), 11);
        if (messages == null) {
            messages = new ArrayList<>();
        }

        if (messages.size() > getGuideConfig().frameCount) {
            return;
        }

        Logger.info("CardMessageGuider", "checkSendCardGuideInner 1");

        boolean hasSelfMsg = false;
        boolean hasTargetMsg = false;
        for (Message message : messages) {
            // Messages with no sender id count toward neither side.
            if (message.getSenderUserId() != null) {
                if (!hasSelfMsg && message.getSenderUserId().equals(ChatManager.getInstance().getCurrentUserId())) {
                    hasSelfMsg = true;
                }
                if (!hasTargetMsg && message.getSenderUserId().equals(getConversation().getTargetId())) {
                    hasTargetMsg = true;
                }
            }
        }

        if (!hasSelfMsg || !hasTargetMsg) {
            return;
        }

        Logger.info("CardMessageGuider", "checkSendCardGuideInner 2");

        List<Message> cardMessages = ChatServiceLocator.getChatMessageRepository().searchMessages(
                getConversation(), "HPFilter:SmallCardMsg", -1, 4);

        if (!CollectionUtils.isNotEmpty(cardMessages)) {
            return;
        }

        // The key joins the target id and the user id, so each counter is kept per pair. A missing
        // key reads as 0.
        final int count = PreferenceHelper.getDefault().getInt("card_guide_tips_count" + getTargetId() + getUserId(), 0);
        Logger.info("CardMessageGuider", "checkSendCardGuideInner count = " + count);

        if (count >= getGuideConfig().frameIndex) {
            return;
        }

        long time = PreferenceHelper.getDefault().getLong("card_guide_tips_time" + getTargetId() + getUserId(), 0L);
        // Example: frameDelay 60 gives 60000 ms. A guide shown 30 s ago ends the check; one shown
        // 61 s ago passes.
        if (System.currentTimeMillis() - time <= getGuideConfig().frameDelay * 1000) {
            return;
        }

        Logger.info("CardMessageGuider", "checkSendCardGuideInner 3");

        // The count is captured now and passed on, so the value stored after insertion is this
        // snapshot plus one.
        ThreadUtils.getWorkHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Logger.info("CardMessageGuider", "checkSendCardGuideInner insertCardGuideMessage");
                insertCardGuide(count);
            }
        }, 2000L);

    }

    /**
     * The stopped, special and inserting conditions are checked again because they may have
     * changed during the two-second delay.
     */
    private void insertCardGuide(final int count) {
        if (isStopped()) {
            return;
        }
        if (ChatServiceLocator.getSpecialConversationChecker().isSpecialConversation(getConversation())) {
            return;
        }
        if (isInserting()) {
            return;
        }
        Logger.info("CardMessageGuider", "insertCardGuideMessage");
        // The flag is set before the asynchronous insert. Once it is set, later calls on this
        // presenter return at the isInserting checks.
        setInserting(true);
        Message message = MessageFactory.createMessageFromChat(getConversation(), new CardGuideMessageContent());
        ChatServiceLocator.getChatMessageRepository().insertMessage(message, new Callback2<Message>() {
            @Override
            public void onCompleted(Message message) {
                Logger.info("CardMessageGuider", "insertCardGuideMessage onSuccess");

                // Preferences are updated only on success, so a failed insert leaves both the time
                // and the count unchanged.
                PreferenceHelper.getDefault().putLong("card_guide_tips_time" + getTargetId() + getUserId(), System.currentTimeMillis());
                PreferenceHelper.getDefault().putInt("card_guide_tips_count" + getTargetId() + getUserId(), count + 1);

                if (message != null) {
                    // The inserted message is posted on the IM kit's event bus so its subscribers
                    // receive it. The report always sends 1, not the stored count.
                    RongContext.getInstance().getEventBus().post(message);
                    HashMap<String, Object> eventInfo = new HashMap<>();
                    eventInfo.put("event", "card_guide_appeared");
                    eventInfo.put("count", 1);
                    ReportManager.getInstance().report("count", eventInfo);
                }
            }

            @Override
            public void onError(Throwable t) {

            }
        });


    }
}
