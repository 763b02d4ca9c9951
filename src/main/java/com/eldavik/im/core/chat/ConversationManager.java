/*
 * Keeps a thread-safe registry of chat message handlers keyed by session key and ties each
 * handler's lifetime to its registration. Adding a handler starts it, and removing it stops it.
 * Removing a key that was never added does nothing.
 */
package com.eldavik.im.core.chat;

import android.support.annotation.NonNull;

import com.eldavik.im.core.ServiceComponent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConversationManager extends ServiceComponent<ChatView> implements MessageHandlerRegistry {


    /**
     * A ConcurrentHashMap, so keys and handlers must be non-null; get with a null key throws a
     * NullPointerException.
     */
    private Map<String, ChatMessageHandler> sessions;

    public ConversationManager(@NonNull ChatView chatView) {
        super(chatView);
        sessions = new ConcurrentHashMap<>();
    }


    @Override
    public ChatMessageHandler getHandler(String sessionKey) {
        return sessions.get(sessionKey);
    }

    @Override
    public void putHandler(String sessionKey, ChatMessageHandler handler) {
        sessions.put(sessionKey, handler);
        // Starting creates the handler's message.
        handler.start();
    }

    @Override
    public void removeHandler(String sessionKey) {
        ChatMessageHandler handler = getHandler(sessionKey);
        if (handler != null) {
            // The handler is taken out of the map before it is stopped, so getHandler no longer
            // returns it while it is stopping.
            sessions.remove(sessionKey);
            handler.stop();
        }
    }

    @Override
    public boolean containsHandler(String sessionKey) {
        return sessions.containsKey(sessionKey);
    }
}
