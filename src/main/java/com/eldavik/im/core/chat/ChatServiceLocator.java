/*
 * Static lookup point for the chat services: each getter hands its interface class to
 * ComponentRegistry.create and returns the result already typed, so callers write no casts or
 * class literals. Whether a call yields a new or a shared instance, or what happens for an
 * interface with no registered implementation, is decided by the registry rather than here.
 */
package com.eldavik.im.core.chat;

import com.eldavik.im.lifecycle.ComponentRegistry;
import com.eldavik.im.core.chat.card.ChatCardCallbacks;

public class ChatServiceLocator {
    
    /**
     * Every getter follows this one pattern; to add a service, add a getter that passes its
     * interface class and declares that interface as the return type, so the registry's generic
     * result needs no cast at the call site.
     */
    public static ChatGuideManager getChatGuideManager() {
        return ComponentRegistry.create(ChatGuideManager.class);
    }

    public static ChatUserManager getChatUserManager() {
        return ComponentRegistry.create(ChatUserManager.class);
    }

    public static ConversationApi getConversationApi() {
        return ComponentRegistry.create(ConversationApi.class);
    }

    public static ConversationGroupManagerApi getConversationGroupManager() {
        return ComponentRegistry.create(ConversationGroupManagerApi.class);
    }

    public static ChatMessageRepository getChatMessageRepository() {
        return ComponentRegistry.create(ChatMessageRepository.class);
    }

    public static ChatProviderHost getChatProviderHost() {
        return ComponentRegistry.create(ChatProviderHost.class);
    }

    public static MessageStatusStore getMessageStatusStore() {
        return ComponentRegistry.create(MessageStatusStore.class);
    }

    public static SpecialConversationChecker getSpecialConversationChecker() {
        return ComponentRegistry.create(SpecialConversationChecker.class);
    }

    public static GroupUserService getGroupUserService() {
        return ComponentRegistry.create(GroupUserService.class);
    }

    public static GroupRepository getGroupRepository() {
        return ComponentRegistry.create(GroupRepository.class);
    }

    public static ChatCardCallbacks getChatCardCallbacks() {
        return ComponentRegistry.create(ChatCardCallbacks.class);
    }

    public static NotificationSettings getNotificationSettings() {
        return ComponentRegistry.create(NotificationSettings.class);
    }

    public static DatingActivityMessengerApi getDatingActivityMessengerApi() {
        return ComponentRegistry.create(DatingActivityMessengerApi.class);
    }

    public static SayhiNavigator getSayhiNavigator() {
        return ComponentRegistry.create(SayhiNavigator.class);
    }

    public static CpActivityPresenter getCpActivityPresenter() {
        return ComponentRegistry.create(CpActivityPresenter.class);
    }

    public static MessageOperationStore getMessageOperationStore() {
        return ComponentRegistry.create(MessageOperationStore.class);
    }

    public static PushMessageService getPushMessageService() {
        return ComponentRegistry.create(PushMessageService.class);
    }

    public static ActivityPushService getActivityPushService() {
        return ComponentRegistry.create(ActivityPushService.class);
    }

}
