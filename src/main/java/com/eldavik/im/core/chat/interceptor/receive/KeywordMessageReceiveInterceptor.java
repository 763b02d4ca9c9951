/*
 * Receive-side interceptor that checks incoming text, daily-test comments and daily-content
 * comments against the keyword manager and reports matches to the server. Messages where either
 * the target or the sender is a helper id skip the check entirely. The match level decides the
 * path: at level 0 or 1 the message is consumed and reported together with the 20 latest messages
 * of the conversation; at level 2 it is reported only while the tip for that target has expired,
 * and it still passes on. After a successful report, both paths insert a sensitive-content notice
 * and record a keyword tip in the default Realm.
 */
package com.eldavik.im.core.chat.interceptor.receive;

import android.util.Pair;

import com.eldavik.im.base.callback.Callback2;
import com.eldavik.im.base.log.Logger;
import com.eldavik.im.core.chat.ChatServiceLocator;
import com.eldavik.im.core.chat.ConversationKey;
import com.eldavik.im.core.chat.interceptor.Interceptor;
import com.eldavik.im.core.chat.interceptor2.MessageInterceptor;
import com.eldavik.im.core.chat.util.MessageFactory;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.helper.KeywordManager;
import com.eldavik.im.core.network.common.CommonResponseModel;
import com.eldavik.im.core.network.common.ResultCallback;
import com.eldavik.im.core.util.DatabaseUtils;
import com.eldavik.im.db.RealmKeyWordTip;

import io.realm.Realm;
import io.rong.imkit.model.message.CommentDailyTestContent;
import io.rong.imkit.model.message.DailyContentMessageContent;
import io.rong.imkit.model.message.SensitiveMessageContent;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

public class KeywordMessageReceiveInterceptor implements MessageInterceptor {
    @Override
    public Message intercept(Interceptor.Chain chain) {
        return handle(chain);
    }

    public Message handle(Interceptor.Chain<Message> chain) {
        Logger.info("KeywordMessageReceiveInterceptor", "intercept");
        Message message = chain.getMessage();
        if (ChatServiceLocator.getSpecialConversationChecker().isHelperId(message.getTargetId())
                || ChatServiceLocator.getSpecialConversationChecker().isHelperId(message.getSenderUserId())) {
            return chain.proceed(message);
        }
        // Only these three content types are inspected, and each supplies a different text field
        // to the matcher. Any other content goes straight to proceed.
        if (message.getContent() instanceof TextMessage
                || message.getContent() instanceof CommentDailyTestContent
                || message.getContent() instanceof DailyContentMessageContent) {
            Pair<String, Integer> result;
            if (message.getContent() instanceof TextMessage) {
                result = KeywordManager.getInstance().matchKeyword(((TextMessage) message.getContent()).getContent());
            } else if (message.getContent() instanceof CommentDailyTestContent) {
                result = KeywordManager.getInstance().matchKeyword(((CommentDailyTestContent) message.getContent()).getkCommentType());
            } else if (message.getContent() instanceof DailyContentMessageContent) {
                result = KeywordManager.getInstance().matchKeyword(((DailyContentMessageContent) message.getContent()).getComment());
            } else {
                result = null;
            }

            String keyword =
                    result == null ? null : result.first;
            // The second value of the pair is the match level. Level 0 also saves the message
            // before consuming it, while level 1 consumes it without saving. In both cases null is
            // returned at once, and the report runs later in callbacks.
            if (result != null && result.second <= 1) {

                if (result.second == 0) {
                    ChatServiceLocator.getChatMessageRepository().save(message);
                }
                final List<String> keywords = new ArrayList<>();
                keywords.add(keyword);
                final String kw = keyword;
                // The latest 20 messages are loaded asynchronously. On error the callback does
                // nothing, so no report is sent and no tip is written.
                ChatServiceLocator.getChatMessageRepository().getLatestMessages(ConversationKey.fromMessage(message), 20, new Callback2() {
                    @Override
                    public void onCompleted(Object result) {
                        handleMessages((List<Message>) result);
                    }

                    @Override
                    public void onError(Throwable error) {
                    }

                    public void handleMessages(List<Message> messages) {
                        // Messages sent by the current user get the current user's info attached,
                        // so the report carries sender details for them. With no current user, the
                        // list is sent as loaded.
                        if (UserManager.getInstance().getCurrentUser() != null) {
                            for (int i = 0; i < messages.size(); i++) {
                                if (messages.get(i).getSenderUserId().equals(UserManager.getInstance().getCurrentUser().getRongyunIdValue())) {
                                    messages.get(i).getContent().setUserInfo(UserManager.getInstance().getCurrentUser().toUserInfo());
                                }
                            }
                        }

                        ResultCallback<CommonResponseModel> responseModelResultCallback = new ResultCallback<CommonResponseModel>() {
                            @Override
                            public void onSuccess(CommonResponseModel model) {
                                // Only a successful response leads to the notice message and the
                                // stored tip; failures are ignored.
                                if (model.isSuccess()) {
                                    String time = String.valueOf(System.currentTimeMillis());
                                    // The notice reuses the incoming message's target and sender
                                    // ids, with the current time in milliseconds as its content,
                                    // which is the same string later stored as the tip time.
                                    Message msg = MessageFactory.createMessageWithSender(Conversation.ConversationType.PRIVATE, message.getTargetId(), message.getSenderUserId(), new SensitiveMessageContent(time));
                                    ChatServiceLocator.getChatMessageRepository().insertMessage(msg, null);

                                    Realm realm = Realm.getDefaultInstance();
                                    realm.beginTransaction();
                                    // The tip is keyed by the conversation target as uuid and the
                                    // matched keyword as id, with state 0.
                                    RealmKeyWordTip keyWordTip = new RealmKeyWordTip();
                                    keyWordTip.setUuid(message.getTargetId());
                                    keyWordTip.setId(kw);
                                    keyWordTip.setTime(time);
                                    keyWordTip.setState(0);
                                    realm.copyToRealmOrUpdate(keyWordTip);
                                    DatabaseUtils.closeRealm(realm);
                                    DatabaseUtils.closeQuietly(realm);
                                }
                            }

                            @Override
                            public void onFailure(CommonResponseModel model, Throwable trace) {
                            }
                        };
                        // Reports under the user id from the message content's user info, with the
                        // single matched keyword and the loaded history.
                        UserManager.getInstance().reportKeyWords(message.getContent().getUserInfo().getUserId(), keywords, messages, responseModelResultCallback);
                    }
                });
                return null;
            } else if (result != null && result.second == 2 && KeywordManager.getInstance().isTipExpired(message.getTargetId())) {
                final List<String> keywords = new ArrayList<>();
                keywords.add(keyword);
                final String kw = keyword;

                ResultCallback<CommonResponseModel> callBackResult = new ResultCallback<CommonResponseModel>() {
                    @Override
                    public void onSuccess(CommonResponseModel model) {
                        if (model.isSuccess()) {
                            String time = String.valueOf(System.currentTimeMillis());
                            Message msg = MessageFactory.createMessageWithSender(Conversation.ConversationType.PRIVATE, message.getTargetId(), message.getSenderUserId(), new SensitiveMessageContent(time));
                            ChatServiceLocator.getChatMessageRepository().insertMessage(msg, null);

                            Realm realm = Realm.getDefaultInstance();
                            realm.beginTransaction();
                            RealmKeyWordTip keyWordTip = new RealmKeyWordTip();
                            keyWordTip.setUuid(message.getTargetId());
                            keyWordTip.setId(kw);
                            keyWordTip.setTime(time);
                            keyWordTip.setState(0);
                            realm.copyToRealmOrUpdate(keyWordTip);
                            DatabaseUtils.closeRealm(realm);
                            DatabaseUtils.closeQuietly(realm);
                        }
                    }

                    @Override
                    public void onFailure(CommonResponseModel model, Throwable trace) {
                    }
                };

                // This report sends no user id and no history, only the keyword.
                UserManager.getInstance().reportKeyWords(null, keywords, null, callBackResult);

            }
        }

        return chain.proceed(message);
    }
}
