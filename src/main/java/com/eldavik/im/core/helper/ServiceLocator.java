package com.eldavik.im.core.helper;

import com.eldavik.im.lifecycle.ComponentRegistry;

/**
 * Casts whatever the registry creates for the interface; a registration under that class with a
 * factory of another type fails at the cast.
 */
public class ServiceLocator {

    public static ActionHandler getActionHandler() {
        return (ActionHandler) ComponentRegistry.create(ActionHandler.class);
    }

    public static MessageSender getMessageSender() {
        return (MessageSender) ComponentRegistry.create(MessageSender.class);
    }
}
