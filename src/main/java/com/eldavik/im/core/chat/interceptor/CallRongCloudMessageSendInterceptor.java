/*
 * Final interceptor in the send chain: it stamps the current user's profile on the message and
 * returns a cold Observable whose subscription either stores the message locally or hands it to
 * ChatMessageManager for real delivery. It never calls chain.proceed, so any interceptor listed
 * after it never runs. Nothing is inserted or sent until the Observable is subscribed, and each
 * subscription repeats the work. The chat freeze state, the helper-target check and the keyword
 * match pick which path runs. On a failed send, handleSentError may add a local notice to the same
 * conversation, and a sensitive-keyword hit leads to a report through reportSensitiveKeyword.
 */
package com.eldavik.im.core.chat.interceptor;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.eldavik.im.AppContext;
import com.eldavik.im.R;
import com.eldavik.im.base.callback.Callback2;
import com.eldavik.im.base.log.Logger;
import com.eldavik.im.core.activities.ActivitiesLocator;
import com.eldavik.im.core.api.model.GroupUserInfoModel;
import com.eldavik.im.core.chat.ChatMessageManager;
import com.eldavik.im.core.chat.ChatServiceLocator;
import com.eldavik.im.core.chat.ConversationKey;
import com.eldavik.im.core.chat.common.RongRequestException;
import com.eldavik.im.core.chat.util.MessageFactory;
import com.eldavik.im.core.component.security.user.PunishManager;
import com.eldavik.im.core.helper.KeywordManager;
import com.eldavik.im.core.helper.ServiceLocator;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.InformationNotificationMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 此拦截器负责消息发送，所有要发送的消息都会由此拦截器发送给融云
 */
public class CallRongCloudMessageSendInterceptor implements MessageInterceptor {
    /**
     * Unchecked cast: every chain handed to this interceptor must carry an io.reactivex.Observable<Message>
     * result type.
     */
    @Override
    public io.reactivex.Observable<Message> intercept(Interceptor.Chain chain) {
        return interceptMessage((Interceptor.Chain<io.reactivex.Observable<Message>>) chain);
    }

    /**
     * The session comes from casting the chain to InterceptorChain, so this method only works when
     * InterceptorChain drives the chain.
     */
    public io.reactivex.Observable<Message> interceptMessage(Interceptor.Chain<io.reactivex.Observable<Message>> chain) {
        final Message message = chain.getMessage();
        final ChatMessageManager manager = ((InterceptorChain)chain).getSession();
        if (message.getContent() != null) {
            // The profile is attached before any branch is chosen, so locally stored messages
            // carry the same sender info as sent ones.
            message.getContent().setUserInfo(ActivitiesLocator.getActivitiesSettings().getUserInfoHolder().getUserInfo());
            if (Conversation.ConversationType.GROUP.equals(message.getConversationType())) {
                GroupUserInfoModel groupUserInfoModel = ChatServiceLocator.getGroupUserService().getGroupUser(message.getTargetId(),
                        ActivitiesLocator.getActivitiesSettings().getUserId());
                // A group nickname replaces the display name only when it is non-empty; otherwise
                // the account name set just above stays.
                if (groupUserInfoModel != null && !TextUtils.isEmpty(groupUserInfoModel.group_nick_name)) {
                    message.getContent().getUserInfo().setName(groupUserInfoModel.group_nick_name);
                }
            }
        }

        final io.reactivex.Observable<Message> result;
        // While chat is frozen, messages go only to local storage, except for special targets, which are
        // still sent.
        if (PunishManager.getInstance().getState() == PunishManager.PunishState.Frozen
                && !ChatServiceLocator.getSpecialConversationChecker().isHelperId(message.getTargetId())) {
            // 此时只插入消息，不发送给融云
            result = io.reactivex.Observable.create(new ObservableOnSubscribe<Message>() {
                @Override
                public void subscribe(ObservableEmitter<Message> emitter) throws Exception {
                    // Storing without sending still produces a Message, so subscribers get the
                    // same onNext then onComplete sequence as a real send.
                    manager.insertMessageIgnoreStatus(message, new Callback2<Message>() {
                        @Override
                        public void onCompleted(Message result) {
                            Logger.info("CallRongCloudMessageSendInterceptor", "insertMessageIgnoreStatus onCompleted");
                            emitter.onNext(result);
                            emitter.onComplete();
                        }

                        @Override
                        public void onError(Throwable error) {
                            Logger.info("CallRongCloudMessageSendInterceptor", "insertMessageIgnoreStatus onError", error);
                            emitter.onError(error);
                        }
                    });
                }
            });
        } else {
            // 先判断敏感词：命中时只插入消息并上报敏感词，不发送；否则进入正常的发送流程

            if (!ChatServiceLocator.getSpecialConversationChecker().isHelperId(message.getTargetId())) {
                // Helper targets skip keyword matching entirely, just as they skip the freeze
                // check above.
                final Pair<String, Integer> sensitive = KeywordManager.getInstance().matchMessage(message);
                // Only a match whose second element is exactly 0 diverts the message; a null
                // result or any other second value falls through to the normal send below.
                if (sensitive != null && sensitive.second == 0) {
                    result = io.reactivex.Observable.create(new ObservableOnSubscribe<Message>() {
                        @Override
                        public void subscribe(ObservableEmitter<Message> emitter) throws Exception {
                            manager.insertMessageIgnoreStatus(message, new Callback2<Message>() {
                                @Override
                                public void onCompleted(Message sentMessage) {
                                    Logger.info("CallRongCloudMessageSendInterceptor", "insertMessageIgnoreStatus onCompleted sensitiveKeyword");
                                    emitter.onNext(sentMessage);
                                    emitter.onComplete();
                                    // The report starts after the subscriber has already been
                                    // completed, so a failure while reporting cannot affect the
                                    // emitted result.
                                    reportSensitiveKeyword(sensitive, sentMessage);
                                }

                                @Override
                                public void onError(Throwable error) {
                                    Logger.info("CallRongCloudMessageSendInterceptor", "insertMessageIgnoreStatus onError sensitiveKeyword", error);
                                    emitter.onError(error);
                                }
                            });
                        }
                    });

                    // The early return keeps the normal send Observable below from being built for
                    // a diverted message.
                    return result;
                }
            }

            // 发送消息给融云
            result = io.reactivex.Observable.create(new ObservableOnSubscribe<Message>() {
                @Override
                public void subscribe(ObservableEmitter<Message> emitter) throws Exception {
                    // The subscriber is signalled before handleSentError runs, so the local error
                    // notice is inserted after the caller has already seen the failure.
                    manager.sendMessageInternal(message, new Callback2<Message>() {
                        @Override
                        public void onCompleted(Message result) {
                            Logger.info("CallRongCloudMessageSendInterceptor", "sendMessageInternal onCompleted");
                            emitter.onNext(result);
                            emitter.onComplete();
                        }

                        @Override
                        public void onError(Throwable error) {
                            Logger.info("CallRongCloudMessageSendInterceptor", "sendMessageInternal onError", error);
                            emitter.onError(error);

                            handleSentError(message, error);
                        }
                    });
                }
            });
        }

        return result;
    }

    /**
     * Only a RongRequestException with a non-null error code can produce a notice. For example,
     * NOT_IN_GROUP becomes an information notification carrying the rc_info_not_in_group text,
     * added to the failed message's conversation.
     */
    private void handleSentError(Message message, Throwable throwable) {
        if (throwable instanceof RongRequestException) {
            RongIMClient.ErrorCode errorCode = ((RongRequestException) throwable).getErrorCode();
            if (errorCode != null) {
                Context context = AppContext.getContext();
                InformationNotificationMessage imessage = null;

                // Seven error codes are mapped to notices; any other code leaves imessage null and
                // nothing is inserted.
                if (errorCode.equals(RongIMClient.ErrorCode.NOT_IN_DISCUSSION)) {
                    imessage = InformationNotificationMessage.obtain(context.getString(R.string.rc_info_not_in_discussion));
                } else if (errorCode.equals(RongIMClient.ErrorCode.NOT_IN_GROUP)) {
                    imessage = InformationNotificationMessage.obtain(context.getString(R.string.rc_info_not_in_group));
                } else if (errorCode.equals(RongIMClient.ErrorCode.NOT_IN_CHATROOM)) {
                    imessage = InformationNotificationMessage.obtain(context.getString(R.string.rc_info_not_in_chatroom));
                } else if (errorCode.equals(RongIMClient.ErrorCode.REJECTED_BY_BLACKLIST)) {
                    imessage = InformationNotificationMessage.obtain(context.getString(R.string.rc_rejected_by_blacklist_prompt));
                } else if (errorCode.equals(RongIMClient.ErrorCode.FORBIDDEN_IN_GROUP)) {
                    imessage = InformationNotificationMessage.obtain(context.getString(R.string.rc_info_forbidden_to_talk));
                } else if (errorCode.equals(RongIMClient.ErrorCode.FORBIDDEN_IN_CHATROOM)) {
                    imessage = InformationNotificationMessage.obtain(context.getString(R.string.rc_forbidden_in_chatroom));
                } else if (errorCode.equals(RongIMClient.ErrorCode.KICKED_FROM_CHATROOM)) {
                    imessage = InformationNotificationMessage.obtain(context.getString(R.string.rc_kicked_from_chatroom));
                }

                if (imessage != null) {
                    Message errorMessage = MessageFactory.createMessageFromChat(ConversationKey.fromMessage(message), imessage);
                    // Insertion goes straight to the repository rather than through the
                    // interceptor chain, and its outcome is only logged.
                    ChatServiceLocator.getChatMessageRepository().insertMessage(errorMessage, new Callback2<Message>() {
                        @Override
                        public void onCompleted(Message message) {
                            Logger.info("CallRongCloudMessageSendInterceptor", "handleSentErrorMessage, onCompleted");
                        }

                        @Override
                        public void onError(Throwable error) {
                            Logger.info("CallRongCloudMessageSendInterceptor", "handleSentErrorMessage, onError", error);
                        }
                    });
                }
            }
        }
    }

    private void reportSensitiveKeyword(final Pair<String, Integer> keyword, final Message message) {
        Logger.info("CallRongCloudMessageSendInterceptor", "reportSensitiveKeyword");

        // Up to the 10 latest messages of the same conversation are fetched, which include the one
        // just stored, to give context for the report.
        ChatServiceLocator.getChatMessageRepository().getLatestMessages(ConversationKey.fromMessage(message), 10, new Callback2<List<Message>>() {

            @Override
            public void onCompleted(List<Message> messages) {
                Logger.info("CallRongCloudMessageSendInterceptor", "reportSensitiveKeyword onCompleted");
                List<String> keywords = new ArrayList<>();
                keywords.add(keyword.first);
                // Only the matched keyword string, the pair's first element, is reported; the
                // Integer part is dropped.
                ServiceLocator.getMessageSender().sendMessages(keywords, messages);
            }

            @Override
            public void onError(Throwable error) {
                Logger.info("CallRongCloudMessageSendInterceptor", "reportSensitiveKeyword, onError", error);
            }
        });
    }
}
