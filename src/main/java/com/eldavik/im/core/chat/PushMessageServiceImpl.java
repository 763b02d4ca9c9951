/*
 * Keeps an in-memory map of push messages by id, filled from the owner's Realm database on start
 * and written back on every change. Bus events add a message or mark one read; each time the
 * message is saved and the new unread total of its type is posted. refresh reposts the kept
 * messages of the given types and their totals. onStart loads the map before registering with the
 * bus, so no event is handled against a half-built map.
 */
package com.eldavik.im.core.chat;

import android.support.annotation.NonNull;

import com.eldavik.im.base.log.Logger;
import com.eldavik.im.core.ServiceComponent;
import com.eldavik.im.core.chat.event.ChatEvents;
import com.eldavik.im.core.chat.model.PushMessage;
import com.eldavik.im.core.chat.model.PushType;
import com.eldavik.im.core.util.DatabaseUtils;
import com.eldavik.im.core.util.EventBusUtils;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Stores every app push message in the owner's database and keeps the unread total of each push
 * type.
 */
// Public: the event bus invokes its subscriber methods by reflection.
public class PushMessageServiceImpl extends ServiceComponent<ChatView> implements PushMessageService {

    /**
     * Concurrent because the ASYNC subscribers run on background threads and can overlap with each
     * other and with refresh.
     */
    private final Map<Integer, PushMessage> messages = new ConcurrentHashMap<>();

    PushMessageServiceImpl(@NonNull ChatView owner) {
        super(owner);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Realm database = DatabaseUtils.getDatabase(getOwner().getTargetId());
        try {
            // Each stored record is converted by PushMessage.from; records it turns into null are
            // skipped. A load failure is logged, and the service still registers with whatever was
            // loaded.
            for (PushMessage stored : database.where(PushMessage.class).findAll()) {
                PushMessage message = PushMessage.from(stored);
                if (message != null) {
                    messages.put(message.getId(), message);
                }
            }
        } catch (Exception e) {
            Logger.error("PushMessageService", "load", e);
        } finally {
            DatabaseUtils.closeQuietly(database);
        }
        EventBusUtils.register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBusUtils.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onPushMessageAddedEvent(ChatEvents.PushMessageAddedEvent event) {
        PushMessage message = event.getPushMessage();
        // A known id is ignored, so a repeated event neither saves again nor reposts a count. This
        // includes the events refresh posts, which this handler also receives.
        if (message != null && !messages.containsKey(message.getId())) {
            messages.put(message.getId(), message);
            save(message);
            postUnreadCount(message.getType());
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onPushMessageRemovedEvent(ChatEvents.PushMessageRemovedEvent event) {
        // The event's message must be non-null, since its id is read unchecked. Unknown ids and
        // messages already read change nothing, and a removed message stays in the map and the
        // database, only marked read.
        PushMessage message = messages.get(event.getPushMessage().getId());
        if (message != null && message.isUnread()) {
            message.setUnread(false);
            save(message);
            postUnreadCount(message.getType());
        }
    }

    @Override
    public void refresh(PushType[] types) {
        // A message is collected once per matching entry of types, so types {A, A} posts each A
        // message twice and A's count twice.
        List<PushMessage> kept = new ArrayList<>();
        for (PushMessage message : messages.values()) {
            for (PushType type : types) {
                if (message.getType() == type) {
                    kept.add(message);
                }
            }
        }
        for (PushMessage message : kept) {
            EventBus.getDefault().post(new ChatEvents.PushMessageAddedEvent(message));
        }
        for (PushType type : types) {
            postUnreadCount(type);
        }
    }

    /**
     * Scans every message on each call. Example: three A messages, two unread, posts (A, 2); a
     * type with no messages posts 0.
     */
    private void postUnreadCount(PushType type) {
        int count = 0;
        for (PushMessage message : messages.values()) {
            if (message.getType() == type && message.isUnread()) {
                count++;
            }
        }
        ChatManager.getInstance().getChatRepository().postMessageStatus(type, count);
    }

    private void save(PushMessage message) {
        Realm database = DatabaseUtils.getDatabase(getOwner().getTargetId());
        try {
            // On any failure an open transaction is cancelled before the database is closed, so no
            // write is left half done; the in-memory map keeps the change either way.
            database.beginTransaction();
            database.copyToRealmOrUpdate(PushMessage.from(message));
            database.commitTransaction();
        } catch (Exception e) {
            Logger.error("PushMessageService", "save", e);
            if (database.isInTransaction()) {
                database.cancelTransaction();
            }
        } finally {
            DatabaseUtils.closeQuietly(database);
        }
    }
}
