/*
 * Base for chat-view components that react to push message events. While started, it is registered
 * on the event bus and receives added, updated and removed events on a background thread. An event
 * reaches the matching abstract handler only when the push message's type is among those
 * getMessageTypes returns. reset asks the push message service to refresh those same types.
 */
package com.eldavik.im.core.chat;

import android.support.annotation.NonNull;

import com.eldavik.im.core.ServiceComponent;
import com.eldavik.im.core.chat.event.ChatEvents;
import com.eldavik.im.core.chat.model.PushMessage;
import com.eldavik.im.core.chat.model.PushType;
import com.eldavik.im.core.util.EventBusUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class PushMessageHandler extends ServiceComponent<ChatView> implements MessageTypeSource {

    public PushMessageHandler(@NonNull ChatView owner) {
        super(owner);
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBusUtils.register(this);
    }

    /**
     * ThreadMode.ASYNC delivers each event on a background thread apart from the poster, so the
     * handlers run off the posting thread.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onPushMessageAddedEvent(ChatEvents.PushMessageAddedEvent event) {
        if (supportsType(event.getPushMessage().getType())) {
            handlePushMessage(event.getPushMessage());
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onPushMessageUpdatedEvent(ChatEvents.PushMessageUpdatedEvent event) {
        if (supportsType(event.getPushMessage().getType())) {
            handlePushMessageChange(event.getPushMessage(), event.getState());
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onPushMessageRemovedEvent(ChatEvents.PushMessageRemovedEvent event) {
        if (supportsType(event.getPushMessage().getType())) {
            handlePushMessageRemoved(event.getPushMessage());
        }
    }

    /**
     * Unregistering here pairs with the registration in onStart; events posted while stopped are
     * not delivered to this component.
     */
    @Override
    protected void onStop() {
        super.onStop();
        EventBusUtils.unregister(this);
    }

    @Override
    public void reset() {
        ChatServiceLocator.getPushMessageService().refresh(getMessageTypes());
    }

    /**
     * Compares by identity. A null array supports no type, and a null event type matches only a
     * null entry.
     */
    protected boolean supportsType(PushType type) {
        PushType[] messageTypes = getMessageTypes();
        if (messageTypes != null) {
            for (PushType t : messageTypes) {
                if (t == type) {
                    return true;
                }
            }
        }
        return false;
    }

    protected abstract void handlePushMessage(PushMessage message);

    protected abstract void handlePushMessageChange(PushMessage message, ChatEvents.PushMessageUpdatedEvent.PushMessageChange change);

    protected abstract void handlePushMessageRemoved(PushMessage message);
}
