/*
 * Receive-side interceptor that reacts to custom card, like and avatar-unlock contents before
 * letting the message continue down the chain. It updates local Realm records or card state
 * through the chat card callbacks, or asks a background service to load user data, and then calls
 * proceed with the same message. Only a repeated avatar-unlock agreement is stopped: it is saved
 * and null is returned, so later interceptors never see it.
 */
package com.eldavik.im.core.chat.interceptor.receive;

import android.content.Context;
import android.content.Intent;

import com.eldavik.im.AppContext;
import com.eldavik.im.R;
import com.eldavik.im.base.log.Logger;
import com.eldavik.im.core.activities.ActivitiesLocator;
import com.eldavik.im.core.chat.ChatServiceLocator;
import com.eldavik.im.core.chat.ConversationKey;
import com.eldavik.im.core.chat.interceptor.Interceptor;
import com.eldavik.im.core.chat.interceptor2.MessageInterceptor;
import com.eldavik.im.core.chat.util.MessageFactory;
import com.eldavik.im.core.component.security.DataProviderService;
import com.eldavik.im.core.util.DatabaseUtils;
import com.eldavik.im.db.RealmUser;
import com.eldavik.im.db.RealmUserBase;

import io.realm.Realm;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.message.AutoSendContent;
import io.rong.imkit.model.message.AvatarUnlockAgreedContent;
import io.rong.imkit.model.message.CardAcceptContent;
import io.rong.imkit.model.message.CardInviteContent;
import io.rong.imkit.model.message.CardOperationContent;
import io.rong.imkit.model.message.LikeEachContent;
import io.rong.imkit.model.message.RecommendLikeEachMessageContent;
import io.rong.imlib.model.Message;

import java.util.List;

public class CustomMessageReceiveInterceptor implements MessageInterceptor {
    @Override
    public Message intercept(Interceptor.Chain chain) {
        return handle(chain);
    }

    private Context getContext() {
        return AppContext.getContext();
    }

    /**
     * Side effects happen before proceed is called, so later interceptors run after local state is
     * already updated. The return is whatever the rest of the chain returns, or null when the
     * message is consumed.
     */
    public Message handle(Interceptor.Chain<Message> chain) {
        Logger.info("CustomMessageReceiveInterceptor", "intercept");
        Message message = chain.getMessage();
        if (message.getContent() instanceof AvatarUnlockAgreedContent) {
            List<Message> messages = ChatServiceLocator.getChatMessageRepository().getMessages(ConversationKey.of(message.getConversationType(), message.getSenderUserId()), 10);
            boolean containsAvatarUnlockAgreedContent = false;
            // Starts at position 1, so element 0 of the fetched list is not checked. A null list
            // gives a bound of 0 and the loop does nothing.
            for (int i = 1; i < (messages == null ? 0 : messages.size()); i++) {
                Message storedMessage = messages.get(i);
                if (storedMessage != null && storedMessage.getContent() instanceof AvatarUnlockAgreedContent) {
                    containsAvatarUnlockAgreedContent = true;
                }
            }
            // A match means an agreement of this kind is already in the stored history, so the new
            // one is saved but not passed on.
            if (containsAvatarUnlockAgreedContent) {
                Logger.info("CustomMessageReceiveInterceptor", "RongCloudManager on Received containsAvatarUnlockAgreedContent");
                ChatServiceLocator.getChatMessageRepository().save(message);
                return null;
            }
        }
        if (message.getContent() instanceof LikeEachContent
                || message.getContent() instanceof RecommendLikeEachMessageContent) {
            String userRongId = message.getTargetId();
            Realm realm = Realm.getDefaultInstance();
            // Resolves the conversation target from its cloud id to a local user base, then to the
            // full user by that id.
            final RealmUserBase userBase = realm.where(RealmUserBase.class).equalTo("rongCloudId", userRongId).findFirst();
            RealmUser user = null;
            if (userBase != null) {
                user = realm.where(RealmUser.class).equalTo("id", userBase.getId()).findFirst();
            }
            if (user != null && user.getId() != null && !user.getId().equals("") && user.getUserExtra() != null) {
                realm.beginTransaction();
                // The flag is cleared before toChatUserInfo, so the info handed to the chat user
                // manager already carries the new value.
                user.getUserExtra().setHavenot_talk(false);
                ChatServiceLocator.getChatUserManager().updateChatUserInfo(user.toChatUserInfo());
                realm.copyToRealmOrUpdate(user);
                DatabaseUtils.closeRealm(realm);
            }

            if (message.getContent() instanceof RecommendLikeEachMessageContent) {
                // Only the recommended variant asks the data service to fetch the target's user
                // info by cloud id, and it names the LikeEachOther broadcast action in the intent.
                Intent getUserIntent = new Intent(getContext(), DataProviderService.class);
                getUserIntent.putExtra("data_action", DataProviderService.DataAction.GetUserInfo);
                getUserIntent.putExtra("get_user_type", "user_rong_id");
                getUserIntent.putExtra("get_user_type_string", userRongId);
                getUserIntent.putExtra("broadcast_action", DataProviderService.BroadcastAction.LikeEachOther);
                getContext().startService(getUserIntent);
            }
            DatabaseUtils.closeQuietly(realm);
        } else if (message.getContent() instanceof CardInviteContent) {
            ChatServiceLocator.getChatCardCallbacks().updateReceiverId(message.getUId(), 3, ActivitiesLocator.getActivitiesSettings().getUserName());
        } else if (message.getContent() instanceof CardOperationContent) {
            CardOperationContent msgContent = (CardOperationContent) message.getContent();
            // Maps the operation carried by the content to a stored status for the card message it
            // refers to by uid.
            ChatServiceLocator.getChatCardCallbacks().updateStatus(msgContent.getMsgUid(), msgContent.transOpTypeToDbStatus());
            // For operation type 1, an auto-reply built from the rg_card_auto_refuse string is
            // inserted locally in the same conversation.
            if (msgContent.getType() == 1) {
                String autoReply = RongIM.getContext().getString(R.string.rg_card_auto_refuse);
                AutoSendContent sendContent = new AutoSendContent(autoReply);
                Message autoReplyMessage = MessageFactory.createMessageWithSender(message.getConversationType(), message.getTargetId(), message.getSenderUserId(), sendContent);
                ChatServiceLocator.getChatMessageRepository().insertMessage(autoReplyMessage, null);
            }
        } else if (message.getContent() instanceof CardAcceptContent) {
            String uid = ((CardAcceptContent) message.getContent()).getInviteMsgUid();
            // Marks the invite referenced by the accept content with status 1 and links this
            // message's id as its accept id, then posts the message on the Rong event bus.
            ChatServiceLocator.getChatCardCallbacks().updateStatus(uid, 1);
            ChatServiceLocator.getChatCardCallbacks().updateAcceptId(uid, message.getMessageId());

            RongContext.getInstance().getEventBus().post(message);
        }

        return chain.proceed(message);
    }
}
