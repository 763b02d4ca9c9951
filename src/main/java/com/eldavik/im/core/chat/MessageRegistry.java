/*
 * Maps each message content class the chat shows to the item provider that draws it, and to that
 * provider's ProviderTag annotation, and registers both with the RongIM library. registerProviders
 * fills the two maps through putProvider. putProvider calls registerType first, then reads the
 * tag, then stores the entry and registers the template. registerType alone is used for classes
 * that need parsing but no dedicated view. getProvider and getProviderTag read the maps and fall
 * back to DefaultMessageItemProvider and its tag for any class not put, so they return the
 * registered entries only after registerProviders has run.
 */
package com.eldavik.im.core.chat;

import com.eldavik.im.AppContext;
import com.eldavik.im.base.log.Logger;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.message.ActivityCheckDeadlineContent;
import io.rong.imkit.model.message.AfterworkMissionContent;
import io.rong.imkit.model.message.AfterworkMissionRecordContent;
import io.rong.imkit.model.message.ApplyIntoGroupContent;
import io.rong.imkit.model.message.AutoSendContent;
import io.rong.imkit.model.message.AvatarBeAgreedContent;
import io.rong.imkit.model.message.AvatarUnlockAgreedContent;
import io.rong.imkit.model.message.AvatarUnlockWaitAgreeContent;
import io.rong.imkit.model.message.CPTaskCompleteContent;
import io.rong.imkit.model.message.CardAcceptContent;
import io.rong.imkit.model.message.CardGuideMessageContent;
import io.rong.imkit.model.message.CardInviteContent;
import io.rong.imkit.model.message.CardOperationContent;
import io.rong.imkit.model.message.ChatGuideMessageContent;
import io.rong.imkit.model.message.CommentDailyTestContent;
import io.rong.imkit.model.message.DailyContentMessageContent;
import io.rong.imkit.model.message.DatingActivityNewMessageContent;
import io.rong.imkit.model.message.DatingNoticeMessageContent;
import io.rong.imkit.model.message.HTMLMessageContent;
import io.rong.imkit.model.message.InviteIntoGroupContent;
import io.rong.imkit.model.message.LikeEachContent;
import io.rong.imkit.model.message.MiniappPushContent;
import io.rong.imkit.model.message.PublishTaskContent;
import io.rong.imkit.model.message.PunishMessage;
import io.rong.imkit.model.message.RGFaceContent;
import io.rong.imkit.model.message.RecommendLikeEachMessageContent;
import io.rong.imkit.model.message.RuGuTextNotifyContent;
import io.rong.imkit.model.message.SayhiAnswerContent;
import io.rong.imkit.model.message.SayhiQuestionContent;
import io.rong.imkit.model.message.SensitiveMessageContent;
import io.rong.imkit.model.message.ShareMessageContent;
import io.rong.imkit.model.message.SystemPushMessageContent;
import io.rong.imkit.model.message.UnreadMarkContent;
import io.rong.imkit.model.message.ViewRecommendContent;
import io.rong.imkit.widget.provider.ActivityCheckDeadlineContentProvider;
import io.rong.imkit.widget.provider.AfterworkMissionProvider;
import io.rong.imkit.widget.provider.AfterworkMissionRecordProvider;
import io.rong.imkit.widget.provider.ApplyIntoGroupProvider;
import io.rong.imkit.widget.provider.AutoSendProvider;
import io.rong.imkit.widget.provider.AvatarUnlockAgreedProvider;
import io.rong.imkit.widget.provider.CPTaskCompleteProvider;
import io.rong.imkit.widget.provider.CardAcceptMessageProvider;
import io.rong.imkit.widget.provider.CardGuideMessageProvider;
import io.rong.imkit.widget.provider.CardInviteMessageProvider;
import io.rong.imkit.widget.provider.CardOperationProvider;
import io.rong.imkit.widget.provider.ChatGuideProvider;
import io.rong.imkit.widget.provider.CommentDailyTestItemProvider;
import io.rong.imkit.widget.provider.DailyContentMessageItemProvider;
import io.rong.imkit.widget.provider.DatingActivityNewProvider;
import io.rong.imkit.widget.provider.DatingNoticeMessageProvider;
import io.rong.imkit.widget.provider.DefaultMessageItemProvider;
import io.rong.imkit.widget.provider.HTMLMessageContentProvider;
import io.rong.imkit.widget.provider.HandshakeMessageItemProvider;
import io.rong.imkit.widget.provider.IContainerItemProvider.MessageProvider;
import io.rong.imkit.widget.provider.ImageMessageItemProvider;
import io.rong.imkit.widget.provider.InfoNotificationMsgItemProvider;
import io.rong.imkit.widget.provider.InviteIntoGroupContentProvider;
import io.rong.imkit.widget.provider.LikeEachMessageProvider;
import io.rong.imkit.widget.provider.LocationMessageItemProvider;
import io.rong.imkit.widget.provider.MiniappPushProvider;
import io.rong.imkit.widget.provider.PublicServiceMultiRichContentMessageProvider;
import io.rong.imkit.widget.provider.PublicServiceRichContentMessageProvider;
import io.rong.imkit.widget.provider.PublishTaskProvider;
import io.rong.imkit.widget.provider.RGFaceContentProvider;
import io.rong.imkit.widget.provider.RecommendLikeEachMessageProvider;
import io.rong.imkit.widget.provider.RichContentMessageItemProvider;
import io.rong.imkit.widget.provider.RuGuTextNotifyProvider;
import io.rong.imkit.widget.provider.RuguSystemItemProvider;
import io.rong.imkit.widget.provider.SayhiAnswerProvider;
import io.rong.imkit.widget.provider.SayhiQuestionProvider;
import io.rong.imkit.widget.provider.SensitiveItemProvider;
import io.rong.imkit.widget.provider.ShareMessageProvider;
import io.rong.imkit.widget.provider.TextMessageItemProvider;
import io.rong.imkit.widget.provider.UnknownMessageItemProvider;
import io.rong.imkit.widget.provider.UnreadMarkProvider;
import io.rong.imkit.widget.provider.ViewRecommendProvider;
import io.rong.imkit.widget.provider.VoiceMessageItemProvider;
import io.rong.imlib.AnnotationNotFoundException;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UnknownMessage;
import io.rong.message.HandshakeMessage;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.LocationMessage;
import io.rong.message.PublicServiceMultiRichContentMessage;
import io.rong.message.PublicServiceRichContentMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * Package-private. The maps are plain HashMaps that registerProviders fills and the getters only
 * read. Calling registerProviders again replaces entries key by key and calls the library
 * registration methods again.
 */
class MessageRegistry {
    /**
     * Keyed by exact content class, since lookup compares Class objects. A subclass of a
     * registered class does not inherit its provider and gets the default.
     */
    private Map<Class<? extends MessageContent>, MessageProvider> providers =
            new HashMap<>();
    /**
     * Holds the annotation read from each provider's class in putProvider, kept beside providers
     * under the same key.
     */
    private Map<Class<? extends MessageContent>, ProviderTag> providerTags =
            new HashMap<>();

    private MessageProvider defaultProvider = new DefaultMessageItemProvider();
    /**
     * Field initializers run top to bottom, so defaultProvider already exists when this line reads
     * its class annotation; swapping the two lines would throw a NullPointerException during
     * construction.
     */
    private ProviderTag defaultTag = defaultProvider.getClass().getAnnotation(ProviderTag.class);

    /**
     * A later put for the same class replaces the earlier provider and tag. A provider class
     * lacking ProviderTag stops the method at that entry with a RuntimeException: the entries
     * before it stay registered and the ones after it are never reached.
     */
    void registerProviders() {
        putProvider(AutoSendContent.class, new AutoSendProvider());
        putProvider(AvatarUnlockAgreedContent.class, new AvatarUnlockAgreedProvider());
        putProvider(CardAcceptContent.class, new CardAcceptMessageProvider());
        putProvider(CardGuideMessageContent.class, new CardGuideMessageProvider());
        putProvider(CardInviteContent.class, new CardInviteMessageProvider());
        putProvider(CardOperationContent.class, new CardOperationProvider());
        putProvider(ChatGuideMessageContent.class, new ChatGuideProvider());
        putProvider(CommentDailyTestContent.class, new CommentDailyTestItemProvider());
        putProvider(DailyContentMessageContent.class, new DailyContentMessageItemProvider());
        putProvider(DatingActivityNewMessageContent.class, new DatingActivityNewProvider());
        putProvider(DatingNoticeMessageContent.class, new DatingNoticeMessageProvider());
        putProvider(LikeEachContent.class, new LikeEachMessageProvider());
        putProvider(MiniappPushContent.class, new MiniappPushProvider());
        putProvider(RecommendLikeEachMessageContent.class, new RecommendLikeEachMessageProvider());
        putProvider(RGFaceContent.class, new RGFaceContentProvider());
        putProvider(PunishMessage.class, new RuguSystemItemProvider());
        putProvider(RuGuTextNotifyContent.class, new RuGuTextNotifyProvider());
        putProvider(SayhiAnswerContent.class, new SayhiAnswerProvider());
        putProvider(SayhiQuestionContent.class, new SayhiQuestionProvider());
        putProvider(SensitiveMessageContent.class, new SensitiveItemProvider());
        putProvider(ShareMessageContent.class, new ShareMessageProvider());
        putProvider(ViewRecommendContent.class, new ViewRecommendProvider());
        // This is the one provider built with the application context, so AppContext.getContext()
        // must already be set up when registerProviders runs.
        putProvider(VoiceMessage.class, new VoiceMessageItemProvider(AppContext.getContext()));

        putProvider(UnreadMarkContent.class, new UnreadMarkProvider());

        putProvider(PublishTaskContent.class, new PublishTaskProvider());
        putProvider(CPTaskCompleteContent.class, new CPTaskCompleteProvider());

        putProvider(HTMLMessageContent.class, new HTMLMessageContentProvider());

        // These three classes are only registered as message types and get no map entry, so
        // getProvider and getProviderTag return the default provider and tag for them.
        registerType(AvatarBeAgreedContent.class);
        registerType(AvatarUnlockWaitAgreeContent.class);

        registerType(SystemPushMessageContent.class);
        /* RongIMLib系统默认支持的消息类型 */
        putProvider(HandshakeMessage.class, new HandshakeMessageItemProvider());
        putProvider(ImageMessage.class, new ImageMessageItemProvider());
        putProvider(InformationNotificationMessage.class, new InfoNotificationMsgItemProvider());
        putProvider(LocationMessage.class, new LocationMessageItemProvider());
        putProvider(PublicServiceMultiRichContentMessage.class, new PublicServiceMultiRichContentMessageProvider());
        putProvider(PublicServiceRichContentMessage.class, new PublicServiceRichContentMessageProvider());
        putProvider(UnknownMessage.class, new UnknownMessageItemProvider());
        putProvider(RichContentMessage.class, new RichContentMessageItemProvider());
        putProvider(TextMessage.class, new TextMessageItemProvider());

        //邀请组队通知
        putProvider(InviteIntoGroupContent.class, new InviteIntoGroupContentProvider());
        //申请入队通知
        putProvider(ApplyIntoGroupContent.class, new ApplyIntoGroupProvider());

        putProvider(ActivityCheckDeadlineContent.class, new ActivityCheckDeadlineContentProvider());
        putProvider(AfterworkMissionContent.class, new AfterworkMissionProvider());
        putProvider(AfterworkMissionRecordContent.class, new AfterworkMissionRecordProvider());
    }

    /**
     * Returns the registered provider, or defaultProvider when the class was never put, for
     * example one of the registerType-only classes or a null argument.
     */
    MessageProvider getProvider(Class<? extends MessageContent> contentClass) {
        return providers.containsKey(contentClass) ? providers.get(contentClass) : defaultProvider;
    }

    /**
     * Same fallback rule as getProvider, and both maps always get the same keys, so the tag
     * returned belongs to the provider getProvider returns for that class.
     */
    ProviderTag getProviderTag(Class<? extends MessageContent> contentClass) {
        return providerTags.containsKey(contentClass) ? providerTags.get(contentClass) : defaultTag;
    }

    private void putProvider(Class<? extends MessageContent> contentClass, MessageProvider provider) {
        // The type is registered with the client before the tag check, so a provider that fails
        // the check still leaves its content class registered.
        registerType(contentClass);

        ProviderTag tag = provider.getClass().getAnnotation(ProviderTag.class);
        // A missing tag is fatal here, unlike a missing annotation on the content class, which
        // registerType only logs.
        if (tag == null) {
            throw new RuntimeException("ProviderTag not def MessageContent type");
        }

        // Both maps are written together and only after the check, which keeps their key sets
        // equal.
        providers.put(contentClass, provider);
        providerTags.put(contentClass, tag);
        // The same provider instance goes to the kit as the template for this class, so the kit
        // and getProvider share one object.
        RongIM.registerMessageTemplate(contentClass, provider);
    }

    private void registerType(Class<? extends MessageContent> contentClass) {
        try {
            // AnnotationNotFoundException is caught and logged, so registration of the remaining
            // classes goes on; other exceptions reach registerProviders.
            RongIMClient.registerMessageType(contentClass);
        } catch (AnnotationNotFoundException e) {
            e.printStackTrace();
            Logger.warn("MessageRegistry", "registerMessageType(" + contentClass + ")", e);
        }
    }
}
