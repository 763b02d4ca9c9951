/*
 * Handles private-conversation messages passed along the interceptor chain and triggers side
 * effects; other conversation types pass straight through. handle updates the card receiver for
 * invite cards and clears the peer's never-talked flag in Realm. It then calls reportHaveTalk to
 * tell the server that the two users have talked. After that it lets a chat-guide handler send its
 * pending message, and for a say-hi answer it sends the stored guide message with an earlier
 * timestamp. The message is always returned unchanged.
 */
package com.eldavik.im.core.chat.interceptor.impl;

import com.eldavik.im.base.callback.Callback2;
import com.eldavik.im.base.log.Logger;
import com.eldavik.im.core.chat.ChatGuideMsgGuider;
import com.eldavik.im.core.chat.ChatServiceLocator;
import com.eldavik.im.core.chat.SayhiMessageGuider;
import com.eldavik.im.core.chat.interceptor.Interceptor;
import com.eldavik.im.core.chat.interceptor2.MessageInterceptor;
import com.eldavik.im.core.component.security.rongcloud.RongCloudManager;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.component.security.user.model.MatchMode;
import com.eldavik.im.core.network.common.CommonResponseModel;
import com.eldavik.im.core.network.common.ResultCallback;
import com.eldavik.im.core.util.DatabaseUtils;
import com.eldavik.im.db.RealmReportHaveTalk;
import com.eldavik.im.db.RealmUser;
import com.eldavik.im.db.RealmUserBase;

import io.realm.Realm;
import io.rong.imkit.model.message.CardInviteContent;
import io.rong.imkit.model.message.ChatGuideMessageContent;
import io.rong.imkit.model.message.DailyContentMessageContent;
import io.rong.imkit.model.message.LikeEachContent;
import io.rong.imkit.model.message.RecommendLikeEachMessageContent;
import io.rong.imkit.model.message.SayhiAnswerContent;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public class SentMessageInterceptor implements MessageInterceptor {
    public SentMessageInterceptor() {
    }

    @Override
    public Message intercept(Interceptor.Chain chain) {
        return this.handle(chain);
    }

    public Message handle(Interceptor.Chain<Message> chain) {
        Message message = chain.getMessage();
        if(message.getConversationType() != Conversation.ConversationType.PRIVATE) {
            return message;
        } else {
            final String targetId = message.getTargetId();
            Logger.info("SentMessageInterceptor", "handle : " + targetId + ", " + message.getMessageId() + ", " + message.getUId());
            // A missing or empty UId skips the card update.
            if(message.getContent() instanceof CardInviteContent && message.getUId() != null && !message.getUId().isEmpty()) {
                ChatServiceLocator.getChatCardCallbacks().updateReceiverId(message.getUId(), 3, message.getTargetId());
            }

            Realm realm = Realm.getDefaultInstance();
            // The Rong target id is mapped to the local user through RealmUserBase.rongCloudId,
            // and RealmUser is then looked up by that base record's id. If either lookup fails,
            // there is no flag change and no talk report.
            RealmUserBase realmUserBase = realm.where(RealmUserBase.class).equalTo("rongCloudId", targetId).findFirst();
            RealmUser realmUser = null;
            if(realmUserBase != null) {
                realmUser = realm.where(RealmUser.class).equalTo("id", realmUserBase.getId()).findFirst();
            }

            if(realmUser != null && realmUser.getUserExtra() != null) {
                // The flag is cleared only once. When it is already false, later sends skip the
                // transaction and the user-info push but still reach reportHaveTalk, which does
                // its own dedupe.
                if(realmUser.getUserExtra().getHavenot_talk()) {
                    realm.beginTransaction();
                    realmUser.getUserExtra().setHavenot_talk(false);
                    // Pushes the updated user, with the flag now false, to the chat user manager.
                    ChatServiceLocator.getChatUserManager().updateChatUserInfo(realmUser.toChatUserInfo());
                    realm.copyToRealmOrUpdate(realmUserBase);
                    DatabaseUtils.closeRealm(realm);
                }

                this.reportHaveTalk(message, realmUser.getId(), targetId);
            }

            realm.close();
            ChatGuideMsgGuider chatGuideMsgGuider;
            if(message.getContent() instanceof ChatGuideMessageContent) {
                chatGuideMsgGuider = (ChatGuideMsgGuider)ChatServiceLocator.getChatGuideManager().getHandler(message.getTargetId());
                if(null != chatGuideMsgGuider) {
                    chatGuideMsgGuider.sendPendingMessage();
                }
            }

            if(message.getContent() instanceof SayhiAnswerContent) {
                SayhiMessageGuider sayhiMessageGuider = (SayhiMessageGuider)ChatServiceLocator.getSayhiNavigator().getHandler(message.getTargetId());
                // The guide runs only once: it is skipped if already guided or if the handler
                // holds no stored message.
                if(null != sayhiMessageGuider && !sayhiMessageGuider.isGuided() && sayhiMessageGuider.getMessage() != null) {
                    sayhiMessageGuider.startGuideIfAllowed();
                    // The stored message is timed 100 ms before the answer. For an answer sent at
                    // 5000 it is placed at 4900, so by time it comes before the answer.
                    ChatServiceLocator.getChatMessageRepository().sendMessageAt(sayhiMessageGuider.getMessage(), message.getSentTime() - 100L, new Callback2() {
                        @Override
                        public void onCompleted(Object o) {
                            this.onMessageCompleted((Message)o);
                        }

                        public void onMessageCompleted(Message message) {
                            Logger.info("SentMessageInterceptor", "sayhi markAsGuidable onCompleted : " + message.getMessageId());
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            Logger.error("SentMessageInterceptor", "sayhi markAsGuidable onError", throwable);
                        }
                    });
                }
            }

            return message;
        }
    }

    /**
     * Records and sends a one-time have-talked report for the given user. Like-each and chat-guide
     * contents are excluded by exact class match, so subclasses of those types still report. A
     * RealmReportHaveTalk row tracks the attempt: state 1 while the request runs, 0 after success
     * and -1 after failure.
     */
    private void reportHaveTalk(Message message, final String userId, final String rongId) {
        MessageContent messageContent = message.getContent();
        if (messageContent.getClass() != RecommendLikeEachMessageContent.class && messageContent.getClass() != LikeEachContent.class && messageContent.getClass() != ChatGuideMessageContent.class) {
            Realm realm = Realm.getDefaultInstance();
            RealmReportHaveTalk realmReportHaveTalk = (RealmReportHaveTalk) realm.where(RealmReportHaveTalk.class).equalTo("id", userId).findFirst();
            // Report only if never reported, if the last report failed, or if a pending report is stale.
            if (realmReportHaveTalk != null && realmReportHaveTalk.getState() != -1 && (realmReportHaveTalk.getState() != 1 || System.currentTimeMillis() - realmReportHaveTalk.getUpdateTime() <= 100000L)) {
                // Reaching here means the report is skipped. Example: a state 1 row updated 50000
                // ms ago returns here, while one updated 150000 ms ago falls through and is
                // reported again. A state 0 row always returns.
                realm.close();
                return;
            }
            // Daily-content messages start with point, and a stored row's source overrides that.
            // Only if the mode is still null is the RongCloudManager user value used, with point
            // as the fallback.
            MatchMode matchMode = null;
            if (message.getContent().getClass() == DailyContentMessageContent.class) {
                matchMode = MatchMode.point;
            }
            if (realmReportHaveTalk != null) {
                matchMode = MatchMode.valueOf(realmReportHaveTalk.getSource());
            }
            if (matchMode == null) {
                matchMode = RongCloudManager.getInstance().getUser();
                if (matchMode == null) {
                    matchMode = MatchMode.point;
                }
            }
            final MatchMode finalMatchMode = matchMode;
            realm.beginTransaction();
            // The pending row with state 1 is written before the request, so a resend within the
            // window does not report twice.
            realm.copyToRealmOrUpdate(RealmReportHaveTalk.obtain(userId, matchMode, 1));
            DatabaseUtils.closeRealm(realm);
            realm.close();
            // finalMatchMode is the effectively final copy the anonymous callback needs. Both
            // outcomes rewrite the row with the same mode, so a retry reads it back as the source.
            UserManager.getInstance().notifyTalk(rongId, matchMode, new ResultCallback<CommonResponseModel>() {
                @Override
                public void onSuccess(CommonResponseModel commonResponseModel) {
                    // A response that arrives but reports no success is routed to onFailure. It is
                    // then stored as -1 and retried on the next send.
                    if (commonResponseModel.isSuccess()) {
                        Logger.output("ReportHaveTalk", "report success");
                        Realm realm = Realm.getDefaultInstance();
                        RealmReportHaveTalk realmReportHaveTalk = RealmReportHaveTalk.obtain(userId, finalMatchMode, 0);
                        realm.beginTransaction();
                        realm.copyToRealmOrUpdate(realmReportHaveTalk);
                        realm.commitTransaction();
                        realm.close();
                        // After success, the peer's profile is fetched again by Rong id.
                        UserManager.getInstance().fetchUserByRongId(rongId, null, null);
                        return;
                    }
                    this.onFailure(commonResponseModel, null);
                }

                @Override
                public void onFailure(CommonResponseModel commonResponseModel, Throwable throwable) {
                    Logger.output("ReportHaveTalk", "report failed");
                    Realm realm = Realm.getDefaultInstance();
                    RealmReportHaveTalk realmReportHaveTalk = RealmReportHaveTalk.obtain(userId, finalMatchMode, -1);
                    realm.beginTransaction();
                    realm.copyToRealmOrUpdate(realmReportHaveTalk);
                    realm.commitTransaction();
                    realm.close();
                }
            });
            realm.close();
        }
    }
}
