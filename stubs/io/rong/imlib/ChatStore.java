// Stand-in for the chat SDK's server and each user's local message database (see RongIMClient).
package io.rong.imlib;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Conversation.ConversationNotificationStatus;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UnknownMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Everything the chat service keeps, in memory: per user the conversations with their messages,
 * top/notification states, drafts and the blacklist; the group member lists; and the routing of a
 * sent message into each recipient's copy, decoded from the bytes its content encodes.
 *
 * <p>The client ({@link RongIMClient}) works on the box of the user it is connected as. The app's
 * backend stand-in, which plays the chat service's server side, tells the store who is in a group
 * ({@link #joinGroup}, {@link #quitGroup}) and may deliver a message in a user's name
 * ({@link #deliver}).
 */
public final class ChatStore {

    private static final ChatStore INSTANCE = new ChatStore();

    /** Message content classes by object name, as registered through the client. */
    private final Map<String, Class<? extends MessageContent>> types = new HashMap<>();
    /**
     * Every user's conversations live only in this process's memory and are gone when it ends,
     * unlike the real SDK, which keeps messages in an on-device database.
     */
    private final Map<String, UserBox> users = new HashMap<>();
    private final Map<String, Set<String>> groups = new HashMap<>();
    private int nextMessageId = 1;
    private final List<Observer> observers = new java.util.concurrent.CopyOnWriteArrayList<>();

    private ChatStore() {
    }

    public static ChatStore getInstance() {
        return INSTANCE;
    }

    // ---- server side ---------------------------------------------------------------------------

    /** Adds users to a group's (or discussion's) members; only members may send there. */
    public synchronized void joinGroup(String groupId, String... userIds) {
        Set<String> members = groups.get(groupId);
        if (members == null) {
            members = new HashSet<>();
            groups.put(groupId, members);
        }
        for (String userId : userIds) {
            members.add(userId);
        }
    }

    public synchronized void quitGroup(String groupId, String userId) {
        Set<String> members = groups.get(groupId);
        if (members != null) {
            members.remove(userId);
        }
    }

    /**
     * Sends a message in the name of {@code fromUserId} (as the service's server API does), to a
     * user (PRIVATE, SYSTEM, CUSTOMER_SERVICE) or a group. Returns the refusal, or null when sent.
     */
    public RongIMClient.ErrorCode deliver(String fromUserId, ConversationType type, String targetId, MessageContent content) {
        MessageTag tag = content.getClass().getAnnotation(MessageTag.class);
        if (tag == null) {
            return RongIMClient.ErrorCode.PARAMETER_ERROR;
        }
        Message message = Message.obtain(targetId, type, content);
        message.setSenderUserId(fromUserId);
        message.setObjectName(tag.value());
        message.setSentTime(System.currentTimeMillis());
        message.setUId(newUId());
        return route(message, tag.flag());
    }

    // ---- observers -----------------------------------------------------------------------------

    /** Told (on the main looper) whenever the messages of one of a user's conversations change. */
    public interface Observer {
        void onMessagesChanged(String userId, ConversationType type, String targetId);
    }

    public void addObserver(Observer observer) {
        observers.add(observer);
    }

    public void removeObserver(Observer observer) {
        observers.remove(observer);
    }

    void changed(final String userId, final ConversationType type, final String targetId) {
        if (observers.isEmpty()) {
            return;
        }
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (Observer observer : observers) {
                    observer.onMessagesChanged(userId, type, targetId);
                }
            }
        });
    }

    // ---- type registry -------------------------------------------------------------------------

    synchronized void registerType(String objectName, Class<? extends MessageContent> type) {
        types.put(objectName, type);
    }

    /** The registered content classes by object name (a copy). */
    public synchronized Map<String, Class<? extends MessageContent>> getRegisteredTypes() {
        return new HashMap<>(types);
    }

    /** Rebuilds a content from its bytes through the registered class's (byte[]) constructor. */
    synchronized MessageContent decode(String objectName, byte[] data) {
        Class<? extends MessageContent> type = types.get(objectName);
        if (type != null) {
            try {
                return type.getConstructor(byte[].class).newInstance((Object) data);
            } catch (Exception e) {
                // A type that can't be rebuilt arrives as unknown, as a type never registered does.
            }
        }
        return new UnknownMessage(data);
    }

    static String newUId() {
        return UUID.randomUUID().toString();
    }

    // ---- routing -------------------------------------------------------------------------------

    /**
     * Hands a sent message (sender, type, target, object name, time and uid set) to every
     * recipient. Returns the refusal, or null when delivered.
     */
    RongIMClient.ErrorCode route(Message sent, int flag) {
        List<Message> received = new ArrayList<>();
        synchronized (this) {
            String from = sent.getSenderUserId();
            List<String> recipients = new ArrayList<>();
            ConversationType type = sent.getConversationType();
            if (type == ConversationType.GROUP || type == ConversationType.DISCUSSION) {
                Set<String> members = groups.get(sent.getTargetId());
                if (members == null || !members.contains(from)) {
                    return type == ConversationType.GROUP ?
                           RongIMClient.ErrorCode.NOT_IN_GROUP : RongIMClient.ErrorCode.NOT_IN_DISCUSSION;
                }
                for (String member : members) {
                    if (!member.equals(from)) {
                        recipients.add(member);
                    }
                }
            } else {
                if (box(sent.getTargetId()).blacklist.contains(from)) {
                    return RongIMClient.ErrorCode.REJECTED_BY_BLACKLIST;
                }
                recipients.add(sent.getTargetId());
            }

            byte[] data = sent.getContent().encode();
            long now = System.currentTimeMillis();
            for (String recipient : recipients) {
                Message copy = new Message();
                copy.setConversationType(type);
                copy.setTargetId(type == ConversationType.GROUP || type == ConversationType.DISCUSSION ?
                                 sent.getTargetId() : from);
                copy.setSenderUserId(from);
                copy.setMessageDirection(Message.MessageDirection.RECEIVE);
                copy.setSentStatus(Message.SentStatus.SENT);
                copy.setReceivedStatus(new Message.ReceivedStatus(0));
                copy.setSentTime(sent.getSentTime());
                copy.setReceivedTime(now);
                copy.setObjectName(sent.getObjectName());
                copy.setUId(sent.getUId());
                copy.setContent(decode(sent.getObjectName(), data));
                if ((flag & MessageTag.ISPERSISTED) != 0) {
                    store(recipient, copy, (flag & 2) != 0);
                }
                if (recipient.equals(RongIMClient.getInstance().getCurrentUserId())) {
                    received.add(copy.copy());
                }
            }
        }
        for (Message message : received) {
            RongIMClient.getInstance().dispatchReceived(message);
        }
        return null;
    }

    // ---- one user's local data -----------------------------------------------------------------

    /** Stores a message in a user's conversation (which shows in the list again) and gives it an id. */
    synchronized Message store(String userId, Message message, boolean counted) {
        message.setMessageId(nextMessageId++);
        Conv conv = conv(userId, message.getConversationType(), message.getTargetId(), true);
        conv.listed = true;
        conv.messages.add(new Stored(message, counted));
        changed(userId, conv.type, conv.targetId);
        return message;
    }

    synchronized Conv conv(String userId, ConversationType type, String targetId, boolean create) {
        UserBox box = box(userId);
        String key = type.getName() + ":" + targetId;
        Conv conv = box.conversations.get(key);
        if (conv == null && create) {
            conv = new Conv(type, targetId);
            box.conversations.put(key, conv);
        }
        return conv;
    }

    synchronized List<Conversation> conversations(String userId, ConversationType... types) {
        Set<ConversationType> wanted = new HashSet<>();
        for (ConversationType type : types) {
            wanted.add(type);
        }
        List<Conversation> list = new ArrayList<>();
        for (Conv conv : box(userId).conversations.values()) {
            if (conv.listed && (wanted.isEmpty() || wanted.contains(conv.type))) {
                list.add(conv.snapshot(userId));
            }
        }
        java.util.Collections.sort(list, new java.util.Comparator<Conversation>() {
            @Override
            public int compare(Conversation a, Conversation b) {
                if (a.isTop() != b.isTop()) {
                    return a.isTop() ? -1 : 1;
                }
                return Long.compare(b.getSentTime(), a.getSentTime());
            }
        });
        return list;
    }

    synchronized Message findMessage(String userId, int messageId) {
        for (Conv conv : box(userId).conversations.values()) {
            for (Stored stored : conv.messages) {
                if (stored.message.getMessageId() == messageId) {
                    return stored.message;
                }
            }
        }
        return null;
    }

    /** Deletes the given message ids from a user's conversations; true when any was found. */
    synchronized boolean deleteMessages(String userId, int[] messageIds) {
        Set<Integer> ids = new HashSet<>();
        for (int id : messageIds) {
            ids.add(id);
        }
        boolean found = false;
        for (Conv conv : box(userId).conversations.values()) {
            for (Iterator<Stored> it = conv.messages.iterator(); it.hasNext(); ) {
                if (ids.contains(it.next().message.getMessageId())) {
                    it.remove();
                    found = true;
                    changed(userId, conv.type, conv.targetId);
                }
            }
        }
        return found;
    }

    synchronized int totalUnread(String userId) {
        int total = 0;
        for (Conv conv : box(userId).conversations.values()) {
            if (conv.listed) {
                total += conv.unread();
            }
        }
        return total;
    }

    /** Puts {@code replacement} in place of the content of every copy of the message {@code uId}. */
    synchronized boolean replaceContent(String uId, MessageContent replacement, String objectName) {
        boolean found = false;
        for (Map.Entry<String, UserBox> box : users.entrySet()) {
            for (Conv conv : box.getValue().conversations.values()) {
                for (Stored stored : conv.messages) {
                    if (uId.equals(stored.message.getUId())) {
                        stored.message.setContent(replacement);
                        stored.message.setObjectName(objectName);
                        found = true;
                        changed(box.getKey(), conv.type, conv.targetId);
                    }
                }
            }
        }
        return found;
    }

    synchronized Set<String> blacklist(String userId) {
        return box(userId).blacklist;
    }

    private UserBox box(String userId) {
        UserBox box = users.get(userId);
        if (box == null) {
            box = new UserBox();
            users.put(userId, box);
        }
        return box;
    }

    private static final class UserBox {
        final Map<String, Conv> conversations = new LinkedHashMap<>();
        final Set<String> blacklist = new HashSet<>();
    }

    static final class Stored {
        final Message message;
        final boolean counted;

        Stored(Message message, boolean counted) {
            this.message = message;
            this.counted = counted;
        }

        boolean isUnread() {
            return counted && message.getMessageDirection() == Message.MessageDirection.RECEIVE
                    && !message.getReceivedStatus().isRead();
        }
    }

    /** One conversation of one user. */
    static final class Conv {
        final ConversationType type;
        final String targetId;
        final List<Stored> messages = new ArrayList<>();
        boolean listed;
        boolean top;
        ConversationNotificationStatus notificationStatus = ConversationNotificationStatus.NOTIFY;
        String draft;
        long touched;

        Conv(ConversationType type, String targetId) {
            this.type = type;
            this.targetId = targetId;
        }

        int unread() {
            int count = 0;
            for (Stored stored : messages) {
                if (stored.isUnread()) {
                    count++;
                }
            }
            return count;
        }

        void markRead() {
            for (Stored stored : messages) {
                stored.message.getReceivedStatus().setRead();
            }
        }

        Conversation snapshot(String userId) {
            Conversation c = Conversation.obtain(type, targetId, null);
            c.setTop(top);
            c.setNotificationStatus(notificationStatus);
            c.setDraft(draft);
            c.setUnreadMessageCount(unread());
            int mentioned = 0;
            for (Stored stored : messages) {
                MessageContent content = stored.message.getContent();
                if (stored.isUnread() && content != null && content.getMentionedInfo() != null
                        && content.getMentionedInfo().mentions(userId)) {
                    mentioned++;
                }
            }
            c.setMentionedCount(mentioned);
            c.setSentTime(touched);
            if (!messages.isEmpty()) {
                Message latest = messages.get(messages.size() - 1).message;
                c.setLatestMessageId(latest.getMessageId());
                c.setLatestMessage(latest.getContent());
                c.setObjectName(latest.getObjectName());
                c.setSentTime(Math.max(touched, latest.getSentTime()));
                c.setReceivedTime(latest.getReceivedTime());
                c.setSentStatus(latest.getSentStatus());
                c.setReceivedStatus(new Message.ReceivedStatus(latest.getReceivedStatus().getFlag()));
                c.setSenderUserId(latest.getSenderUserId());
                if (latest.getContent() != null && latest.getContent().getUserInfo() != null) {
                    c.setSenderUserName(latest.getContent().getUserInfo().getName());
                }
            }
            return c;
        }
    }
}
