/*
 * Serves as a service context bound to one chat id and target name. On start it creates the chat
 * components and registers each under its interface, so other code can look them up by type. It is
 * also the ChatView passed to every component, and getTargetId and getChatId both return chatId.
 * ConversationManager2 and ChatMessageManager are linked before registration: the message manager
 * listens for removed conversations and reads conversations from the conversation manager.
 */
package com.eldavik.im.core.chat;

import android.support.annotation.NonNull;

import com.eldavik.im.lifecycle.ServiceHost;
import com.eldavik.im.core.CompositeServiceContext;
import com.eldavik.im.core.chat.card.ChatCardCallbacks;
import com.eldavik.im.core.manager.TruthCardManager;

class ChatModule extends CompositeServiceContext implements ChatView {
    final String chatId;
    final String targetName;

    ChatModule(@NonNull ServiceHost serviceHost, @NonNull String chatId, @NonNull String targetName) {
        super(serviceHost);
        this.chatId = chatId;
        this.targetName = targetName;
    }

    @Override
    public String getTargetId() {
        // The target id and the chat id are the same value here.
        return chatId;
    }

    @Override
    public String getChatId() {
        return chatId;
    }

    @Override
    protected void onStart() {
        ConversationManager2 conversationManager = new ConversationManager2(this);
        ChatMessageManager chatMessageManager = new ChatMessageManager(this);
        ConversationGroupManager conversationGroupManager = new ConversationGroupManager(this);
        // These links are set before either manager is registered, so both are connected by the
        // time other components can look them up.
        conversationManager.setRemovedListener(chatMessageManager);
        chatMessageManager.setConversationProvider(conversationManager);
        registerComponent(SpecialConversationChecker.class, new SpecialConversationCheckerImpl(this));
        registerComponent(MessageStatusStore.class, new MessageStatusManager(this));
        registerComponent(ChatUserManager.class, new ChatUserManagerImpl(this));
        registerComponent(ConversationApi.class, conversationManager);
        registerComponent(ChatMessageRepository.class, chatMessageManager);
        registerComponent(ConversationGroupManagerApi.class, conversationGroupManager);
        registerComponent(ChatCardCallbacks.class, new TruthCardManager(this));
        registerComponent(NotificationSettings.class, new NotificationSettingsManager(this));
        registerComponent(ChatGuideManager.class, new ChatGuideManagerImpl(this));
        registerComponent(DatingActivityMessengerApi.class, new DatingActivityMessenger(this));
        registerComponent(SayhiNavigator.class, new SayhiNavigatorImpl(this));
        registerComponent(GroupUserService.class, new GroupUserManager(this));
        // These two are held in locals before registration, but they are registered under their
        // interfaces like the other components.
        CpActivityPresenterImpl cpActivityPresenter = new CpActivityPresenterImpl(this);
        GroupServiceImpl groupService = new GroupServiceImpl(this);
        registerComponent(CpActivityPresenter.class, cpActivityPresenter);
        registerComponent(GroupRepository.class, groupService);
        registerComponent(MessageOperationStore.class, new OperationMessageManager(this));
        registerComponent(PushMessageService.class, new PushMessageServiceImpl(this));
        registerComponent(ActivityPushService.class, new ActivityPushServiceImpl(this));
    }
}
