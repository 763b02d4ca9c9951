/*
 * Stand-in for the chat SDK's client, io.rong.imlib.RongIMClient. The SDK and its server can't be
 * had, so this client does the service's work inside the process, in memory (see ChatStore): it
 * connects a user, keeps each user's conversations and messages, routes a sent message into the
 * recipient's conversation and calls the receive listener when the recipient is the connected user,
 * keeps unread counts, drafts, top and notification states and the blacklist. Results are delivered
 * on the main looper.
 *
 * Token form: connect() accepts "rong-token:<userId>" (TOKEN_PREFIX followed by the chat user id),
 * which is what the app's backend stand-in hands out as a user's chat token. Any other token is
 * refused through ConnectCallback.onTokenIncorrect().
 */
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Conversation.ConversationNotificationStatus;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.RecallNotificationMessage;

import java.util.ArrayList;
import java.util.List;

public class RongIMClient {

    /** A chat token is this prefix followed by the user id. */
    public static final String TOKEN_PREFIX = "rong-token:";

    private static final RongIMClient INSTANCE = new RongIMClient();

    private static ConnectionStatusListener connectionStatusListener;
    private static OnReceiveMessageListener receiveMessageListener;

    private final ChatStore store = ChatStore.getInstance();
    private Handler mainHandler;
    private volatile ConnectionStatusListener.ConnectionStatus status =
            ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    private volatile String currentUserId;

    private RongIMClient() {
    }

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    // ---- connection ----------------------------------------------------------------------------

    /** Connects as the user the token names; a user connected before is signed out first. */
    public static RongIMClient connect(final String token, final ConnectCallback callback) {
        final RongIMClient client = INSTANCE;
        final String userId = token != null && token.startsWith(TOKEN_PREFIX) ?
                              token.substring(TOKEN_PREFIX.length()) : null;
        client.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(userId)) {
                    if (callback != null) {
                        callback.onTokenIncorrect();
                    }
                    return;
                }
                if (userId.equals(client.currentUserId)
                        && client.status == ConnectionStatusListener.ConnectionStatus.CONNECTED) {
                    if (callback != null) {
                        callback.onSuccess(userId);
                    }
                    return;
                }
                // CONNECTING and CONNECTED are set back to back, with no server round trip, so a
                // listener sees both within one main-looper turn. A token that parses never fails
                // to connect here, unlike the SDK, where the server may refuse the connection.
                client.setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTING);
                client.currentUserId = userId;
                client.setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
                if (callback != null) {
                    callback.onSuccess(userId);
                }
            }
        });
        return client;
    }

    public void logout() {
        currentUserId = null;
        post(new Runnable() {
            @Override
            public void run() {
                setStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
            }
        });
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    /** The id of the user this client is connected as, or null. */
    public String getCurrentUserId() {
        return currentUserId;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        connectionStatusListener = listener;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveMessageListener = listener;
    }

    /** Makes a content class known by the object name of its {@link MessageTag}. */
    public static void registerMessageType(Class<? extends MessageContent> type) throws AnnotationNotFoundException {
        MessageTag tag = type.getAnnotation(MessageTag.class);
        if (tag == null) {
            throw new AnnotationNotFoundException(type.getName() + " has no @MessageTag");
        }
        INSTANCE.store.registerType(tag.value(), type);
    }

    private void setStatus(ConnectionStatusListener.ConnectionStatus newStatus) {
        status = newStatus;
        ConnectionStatusListener listener = connectionStatusListener;
        if (listener != null) {
            listener.onChanged(newStatus);
        }
    }

    void dispatchReceived(final Message message) {
        post(new Runnable() {
            @Override
            public void run() {
                OnReceiveMessageListener listener = receiveMessageListener;
                if (listener != null && message.getTargetId() != null) {
                    // left is always 0 here, because each routed message is posted on its own. The
                    // SDK passes how many messages of the received batch still follow.
                    listener.onReceived(message, 0);
                }
            }
        });
    }

    // ---- messages ------------------------------------------------------------------------------

    /**
     * Sends a message from the connected user: it is stored in the sender's conversation (told
     * through onAttached), then handed to the recipients (onSuccess) or refused (onError, with the
     * stored copy marked FAILED).
     */
    public void sendMessage(final Message message, String pushContent, String pushData,
                            final IRongCallback.ISendMessageCallback callback) {
        // pushContent and pushData are ignored in this stub, since no push service is involved.
        // The SDK uses them for the remote push notification shown to a recipient who is offline.
        final String userId = currentUserId;
        final MessageTag tag = message == null || message.getContent() == null ? null :
                               message.getContent().getClass().getAnnotation(MessageTag.class);
        if (userId == null || tag == null) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (message != null) {
                        message.setSentStatus(Message.SentStatus.FAILED);
                    }
                    if (callback != null) {
                        callback.onError(message, userId == null ? ErrorCode.IPC_DISCONNECT : ErrorCode.PARAMETER_ERROR);
                    }
                }
            });
            return;
        }
        message.setSenderUserId(userId);
        message.setMessageDirection(Message.MessageDirection.SEND);
        message.setObjectName(tag.value());
        message.setSentTime(System.currentTimeMillis());
        message.setSentStatus(Message.SentStatus.SENDING);
        message.setUId(ChatStore.newUId());
        final Message stored = (tag.flag() & MessageTag.ISPERSISTED) != 0 ?
                               store.store(userId, message.copy(), false) : null;
        if (stored != null) {
            message.setMessageId(stored.getMessageId());
        }
        final Message attached = message.copy();
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onAttached(attached);
                }
                ErrorCode error = store.route(message.copy(), tag.flag());
                Message.SentStatus sentStatus = error == null ? Message.SentStatus.SENT : Message.SentStatus.FAILED;
                message.setSentStatus(sentStatus);
                if (stored != null) {
                    stored.setSentStatus(sentStatus);
                    store.changed(userId, stored.getConversationType(), stored.getTargetId());
                }
                if (callback != null) {
                    if (error == null) {
                        callback.onSuccess(message);
                    } else {
                        callback.onError(message, error);
                    }
                }
            }
        });
    }

    /**
     * Stores a message in the connected user's conversation only. A message from another user is
     * stored as read, so it counts no unread.
     */
    public void insertMessage(ConversationType type, String targetId, String senderUserId,
                              MessageContent content, final ResultCallback<Message> callback) {
        insertMessage(type, targetId, senderUserId, content, System.currentTimeMillis(), callback);
    }

    /**
     * Same as above, with the given sent time.
     */
    public void insertMessage(ConversationType type, String targetId, String senderUserId,
                              MessageContent content, long sentTime, final ResultCallback<Message> callback) {
        final String userId = currentUserId;
        MessageTag tag = content == null ? null : content.getClass().getAnnotation(MessageTag.class);
        if (userId == null || tag == null || targetId == null) {
            fail(callback, userId == null ? ErrorCode.IPC_DISCONNECT : ErrorCode.PARAMETER_ERROR);
            return;
        }
        Message message = Message.obtain(targetId, type, content);
        boolean mine = senderUserId == null || senderUserId.equals(userId);
        message.setSenderUserId(mine ? userId : senderUserId);
        message.setMessageDirection(mine ? Message.MessageDirection.SEND : Message.MessageDirection.RECEIVE);
        message.setSentStatus(Message.SentStatus.SENT);
        message.setReceivedStatus(new Message.ReceivedStatus(1));
        message.setObjectName(tag.value());
        message.setSentTime(sentTime);
        message.setReceivedTime(message.getSentTime());
        message.setUId(ChatStore.newUId());
        store.store(userId, message, false);
        succeed(callback, message.copy());
    }

    /**
     * Recalls a message the connected user sent: every copy of it, the sender's and the
     * recipients', becomes a RecallNotificationMessage.
     */
    public void recallMessage(Message message, String pushContent, ResultCallback<RecallNotificationMessage> callback) {
        // pushContent is ignored here. In the SDK it is the push text sent to recipients about the
        // recall.
        String userId = currentUserId;
        if (userId == null || message == null || message.getUId() == null || !userId.equals(message.getSenderUserId())) {
            fail(callback, userId == null ? ErrorCode.IPC_DISCONNECT : ErrorCode.PARAMETER_ERROR);
            return;
        }
        RecallNotificationMessage notification = new RecallNotificationMessage(userId, System.currentTimeMillis(),
                message.getObjectName());
        if (store.replaceContent(message.getUId(), notification,
                RecallNotificationMessage.class.getAnnotation(MessageTag.class).value())) {
            succeed(callback, notification);
        } else {
            fail(callback, ErrorCode.PARAMETER_ERROR);
        }
    }

    public void getMessage(int messageId, ResultCallback<Message> callback) {
        String userId = currentUserId;
        if (userId == null) {
            fail(callback, ErrorCode.IPC_DISCONNECT);
            return;
        }
        Message message = store.findMessage(userId, messageId);
        succeed(callback, message == null ? null : message.copy());
    }

    /** The newest {@code count} messages of a conversation, newest first. */
    public void getLatestMessages(ConversationType type, String targetId, int count,
                                  ResultCallback<List<Message>> callback) {
        getHistoryMessages(type, targetId, null, -1, count, callback);
    }

    /** Up to {@code count} messages older than {@code oldestMessageId} (-1: the newest), newest first. */
    public void getHistoryMessages(ConversationType type, String targetId, int oldestMessageId, int count,
                                   ResultCallback<List<Message>> callback) {
        getHistoryMessages(type, targetId, null, oldestMessageId, count, callback);
    }

    /** As above, only messages of the given object name (null: all). */
    public void getHistoryMessages(ConversationType type, String targetId, String objectName,
                                   int oldestMessageId, int count, ResultCallback<List<Message>> callback) {
        String userId = currentUserId;
        if (userId == null) {
            fail(callback, ErrorCode.IPC_DISCONNECT);
            return;
        }
        List<Message> result = new ArrayList<>();
        synchronized (store) {
            ChatStore.Conv conv = store.conv(userId, type, targetId, false);
            if (conv != null) {
                boolean older = oldestMessageId <= 0;
                for (int i = conv.messages.size() - 1; i >= 0 && result.size() < count; i--) {
                    Message message = conv.messages.get(i).message;
                    if (!older) {
                        older = message.getMessageId() == oldestMessageId;
                        continue;
                    }
                    if (objectName == null || objectName.equals(message.getObjectName())) {
                        result.add(message.copy());
                    }
                }
            }
        }
        succeed(callback, result);
    }

    public void deleteMessages(int[] messageIds, ResultCallback<Boolean> callback) {
        String userId = currentUserId;
        if (userId == null) {
            fail(callback, ErrorCode.IPC_DISCONNECT);
            return;
        }
        succeed(callback, store.deleteMessages(userId, messageIds));
    }

    /** Deletes every message of a conversation. */
    public void clearMessages(ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        String userId = currentUserId;
        if (userId == null) {
            fail(callback, ErrorCode.IPC_DISCONNECT);
            return;
        }
        boolean found;
        synchronized (store) {
            ChatStore.Conv conv = store.conv(userId, type, targetId, false);
            found = conv != null;
            if (found) {
                conv.messages.clear();
                store.changed(userId, type, targetId);
            }
        }
        succeed(callback, found);
    }

    public void clearMessagesUnreadStatus(ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        String userId = currentUserId;
        if (userId == null) {
            fail(callback, ErrorCode.IPC_DISCONNECT);
            return;
        }
        boolean found;
        synchronized (store) {
            ChatStore.Conv conv = store.conv(userId, type, targetId, false);
            found = conv != null;
            if (found) {
                conv.markRead();
            }
        }
        succeed(callback, found);
    }

    public void getTotalUnreadCount(ResultCallback<Integer> callback) {
        String userId = currentUserId;
        if (userId == null) {
            fail(callback, ErrorCode.IPC_DISCONNECT);
            return;
        }
        succeed(callback, store.totalUnread(userId));
    }

    public void getUnreadCount(ConversationType type, String targetId, ResultCallback<Integer> callback) {
        String userId = currentUserId;
        if (userId == null) {
            fail(callback, ErrorCode.IPC_DISCONNECT);
            return;
        }
        int count;
        synchronized (store) {
            ChatStore.Conv conv = store.conv(userId, type, targetId, false);
            count = conv == null ? 0 : conv.unread();
        }
        succeed(callback, count);
    }

    // ---- conversations -------------------------------------------------------------------------

    /** The listed conversations of the given types (all when none is given), top first, then newest. */
    public void getConversationList(ResultCallback<List<Conversation>> callback, ConversationType... types) {
        String userId = currentUserId;
        if (userId == null) {
            fail(callback, ErrorCode.IPC_DISCONNECT);
            return;
        }
        succeed(callback, store.conversations(userId, types == null ? new ConversationType[0] : types));
    }

    public void getConversation(ConversationType type, String targetId, ResultCallback<Conversation> callback) {
        String userId = currentUserId;
        if (userId == null) {
            fail(callback, ErrorCode.IPC_DISCONNECT);
            return;
        }
        Conversation conversation;
        synchronized (store) {
            ChatStore.Conv conv = store.conv(userId, type, targetId, false);
            conversation = conv == null || !conv.listed ? null : conv.snapshot(userId);
        }
        succeed(callback, conversation);
    }

    /** Takes a conversation off the list (its messages stay); it comes back with the next message. */
    public boolean removeConversation(ConversationType type, String targetId) {
        String userId = currentUserId;
        if (userId == null) {
            return false;
        }
        synchronized (store) {
            ChatStore.Conv conv = store.conv(userId, type, targetId, false);
            if (conv == null || !conv.listed) {
                return false;
            }
            conv.listed = false;
            conv.top = false;
            conv.markRead();
            return true;
        }
    }

    public void removeConversation(ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        if (currentUserId == null) {
            fail(callback, ErrorCode.IPC_DISCONNECT);
            return;
        }
        succeed(callback, removeConversation(type, targetId));
    }

    public void setConversationToTop(ConversationType type, String targetId, boolean isTop,
                                     ResultCallback<Boolean> callback) {
        String userId = currentUserId;
        if (userId == null) {
            fail(callback, ErrorCode.IPC_DISCONNECT);
            return;
        }
        synchronized (store) {
            ChatStore.Conv conv = store.conv(userId, type, targetId, true);
            conv.top = isTop;
            conv.listed = true;
        }
        succeed(callback, true);
    }

    public void getConversationNotificationStatus(ConversationType type, String targetId,
                                                  ResultCallback<ConversationNotificationStatus> callback) {
        String userId = currentUserId;
        if (userId == null) {
            fail(callback, ErrorCode.IPC_DISCONNECT);
            return;
        }
        ConversationNotificationStatus status;
        synchronized (store) {
            ChatStore.Conv conv = store.conv(userId, type, targetId, false);
            status = conv == null ? ConversationNotificationStatus.NOTIFY : conv.notificationStatus;
        }
        succeed(callback, status);
    }

    public void setConversationNotificationStatus(ConversationType type, String targetId,
                                                  ConversationNotificationStatus status,
                                                  ResultCallback<ConversationNotificationStatus> callback) {
        String userId = currentUserId;
        if (userId == null || status == null) {
            fail(callback, userId == null ? ErrorCode.IPC_DISCONNECT : ErrorCode.PARAMETER_ERROR);
            return;
        }
        synchronized (store) {
            store.conv(userId, type, targetId, true).notificationStatus = status;
        }
        succeed(callback, status);
    }

    public void saveTextMessageDraft(ConversationType type, String targetId, String content,
                                     ResultCallback<Boolean> callback) {
        String userId = currentUserId;
        if (userId == null) {
            fail(callback, ErrorCode.IPC_DISCONNECT);
            return;
        }
        synchronized (store) {
            ChatStore.Conv conv = store.conv(userId, type, targetId, true);
            conv.draft = TextUtils.isEmpty(content) ? null : content;
            if (conv.draft != null) {
                conv.listed = true;
                conv.touched = System.currentTimeMillis();
            }
        }
        succeed(callback, true);
    }

    public void getTextMessageDraft(ConversationType type, String targetId, ResultCallback<String> callback) {
        String userId = currentUserId;
        if (userId == null) {
            fail(callback, ErrorCode.IPC_DISCONNECT);
            return;
        }
        String draft;
        synchronized (store) {
            ChatStore.Conv conv = store.conv(userId, type, targetId, false);
            draft = conv == null ? null : conv.draft;
        }
        succeed(callback, draft);
    }

    public void clearTextMessageDraft(ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        saveTextMessageDraft(type, targetId, null, callback);
    }

    // ---- blacklist -----------------------------------------------------------------------------

    /** Messages from a blacklisted user to the connected user are refused. */
    public void addToBlacklist(String userId, OperationCallback callback) {
        changeBlacklist(userId, true, callback);
    }

    public void removeFromBlacklist(String userId, OperationCallback callback) {
        changeBlacklist(userId, false, callback);
    }

    private void changeBlacklist(final String userId, boolean add, final OperationCallback callback) {
        final String me = currentUserId;
        if (me != null && userId != null) {
            synchronized (store) {
                if (add) {
                    store.blacklist(me).add(userId);
                } else {
                    store.blacklist(me).remove(userId);
                }
            }
        }
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (me == null || userId == null) {
                        callback.onError(me == null ? ErrorCode.IPC_DISCONNECT : ErrorCode.PARAMETER_ERROR);
                    } else {
                        callback.onSuccess();
                    }
                }
            });
        }
    }

    // ---- delivery ------------------------------------------------------------------------------

    private <T> void succeed(final ResultCallback<T> callback, final T value) {
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(value);
                }
            });
        }
    }

    private void fail(final ResultCallback<?> callback, final ErrorCode code) {
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(code);
                }
            });
        }
    }

    private synchronized void post(Runnable runnable) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(runnable);
    }

    // ---- callbacks and codes -------------------------------------------------------------------

    public static abstract class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    public interface OnReceiveMessageListener {
        /** {@code left}: how many more received messages follow in the same batch. */
        boolean onReceived(Message message, int left);
    }

    public interface ConnectionStatusListener {

        void onChanged(ConnectionStatus status);

        /**
         * This stub only ever sets CONNECTING, CONNECTED and DISCONNECTED, so NETWORK_UNAVAILABLE
         * and KICKED_OFFLINE_BY_OTHER_CLIENT are never reported. The SDK reports losing the
         * network and being signed in on another device.
         */
        enum ConnectionStatus {
            NETWORK_UNAVAILABLE(-1, "Network is unavailable."),
            CONNECTED(0, "Connect Success."),
            CONNECTING(1, "Connecting"),
            DISCONNECTED(2, "Disconnected"),
            KICKED_OFFLINE_BY_OTHER_CLIENT(3, "Login on the other device, and be kicked offline.");

            private final int code;
            private final String message;

            ConnectionStatus(int code, String message) {
                this.code = code;
                this.message = message;
            }

            public int getValue() {
                return code;
            }

            public String getMessage() {
                return message;
            }
        }
    }

    public enum ErrorCode {
        UNKNOWN(-1, "unknown"),
        IPC_DISCONNECT(-2, "not connected"),
        PARAMETER_ERROR(33003, "parameter error"),
        REJECTED_BY_BLACKLIST(405, "rejected by the blacklist"),
        NOT_IN_DISCUSSION(21406, "not in the discussion"),
        NOT_IN_GROUP(22406, "not in the group"),
        FORBIDDEN_IN_GROUP(22408, "forbidden to talk in the group"),
        NOT_IN_CHATROOM(23406, "not in the chat room"),
        FORBIDDEN_IN_CHATROOM(23408, "forbidden to talk in the chat room"),
        KICKED_FROM_CHATROOM(23409, "kicked from the chat room");

        private final int code;
        private final String message;

        ErrorCode(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public int getValue() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        public static ErrorCode valueOf(int code) {
            for (ErrorCode errorCode : values()) {
                if (errorCode.code == code) {
                    return errorCode;
                }
            }
            return UNKNOWN;
        }
    }
}
