/*
 * Receive-side interceptor meant to sit last: it never calls proceed and returns the message it
 * was given, so nothing after it runs. For private conversations it first makes sure the sender
 * has a local friend record. Then, only when the chain is an IndexedMessageChain whose getIndex is
 * zero or below, it tells the chat state manager that a message arrived.
 */
package com.eldavik.im.core.chat.interceptor.receive;

import com.eldavik.im.base.log.Logger;
import com.eldavik.im.core.chat.ChatManager;
import com.eldavik.im.core.chat.interceptor.Interceptor;
import com.eldavik.im.core.chat.interceptor2.MessageInterceptor;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.component.security.user.model.MatchMode;
import com.eldavik.im.core.util.DatabaseUtils;
import com.eldavik.im.db.RealmFriend;

import io.realm.Realm;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

public class FinalMessageReceiveInterceptor implements MessageInterceptor {
    @Override
    public Message intercept(Interceptor.Chain chain) {
        return handle(chain);
    }

    public Message handle(Interceptor.Chain<Message> chain) {
        Logger.info("FinalMessageReceiveInterceptor", "intercept");
        Message message = chain.getMessage();

        if (message.getConversationType() == Conversation.ConversationType.PRIVATE) {
            ensureFriend(message.getSenderUserId());
        }

        // A plain InterceptorChain carries no count, so for it the state manager is never
        // notified.
        if (chain instanceof IndexedMessageChain) {
            IndexedMessageChain indexedChain = (IndexedMessageChain) chain;
            Logger.info("FinalMessageReceiveInterceptor", "intercept : " + indexedChain.getIndex());
            if (indexedChain.getIndex() <= 0) {
                ChatManager.getInstance().getChatStateManager().onMessageReceived(message);
            }
        }
        return message;
    }

    /**
     * When the user database has no friend with this id, this starts a fetch by cloud id and
     * stores a placeholder marked unsynchronized. An existing record is left untouched.
     */
    private void ensureFriend(String userId) {
        Realm m_realm;
        m_realm = DatabaseUtils.getDatabase(UserManager.getInstance().getUserId());
        RealmFriend friend = m_realm.where(RealmFriend.class).equalTo("id", userId).findFirst();
        if (friend == null) {
            UserManager.getInstance().fetchUserByRongId(userId, MatchMode.point, null);
            m_realm.beginTransaction();
            friend = new RealmFriend();
            friend.setId(userId);
            friend.setIsSynchronized(false);
            m_realm.copyToRealmOrUpdate(friend);
            DatabaseUtils.closeRealm(m_realm);
        }
        m_realm.close();
    }
}
