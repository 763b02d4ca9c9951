/*
 * Base presenter for a named message handler. On start it asks the subclass for a Message and,
 * when one is returned, stores it and posts a MessageSavedEvent on the default EventBus. The
 * triggered flag changes only through the protected setter.
 */
package com.eldavik.im.core.chat;

import io.rong.imlib.model.Message;

import com.eldavik.im.lifecycle.BasePresenter;
import com.eldavik.im.core.chat.event.MessageEvent;

import org.greenrobot.eventbus.EventBus;

public abstract class ChatMessageHandler extends BasePresenter {
    private final String name;
    private Message message;
    private boolean triggered;

    protected ChatMessageHandler(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isTriggered() {
        return triggered;
    }

    protected void setTriggered(boolean triggered) {
        this.triggered = triggered;
    }

    @Override
    protected void onStart() {
        Message message = createMessage();
        if (message != null) {
            setMessage(message);
        }
    }

    protected abstract Message createMessage();


    @Override
    protected void onStop() {

    }


    public final Message getMessage() {
        return message;
    }

    /**
     * Setting null clears the stored message without posting, so listeners only hear about
     * non-null messages.
     */
    protected final void setMessage(Message message) {
        this.message = message;

        if (message != null) {
            EventBus.getDefault().post(new MessageEvent.MessageSavedEvent(message));
        }
    }
}
