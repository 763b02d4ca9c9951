/*
 * Registers a chat guide handler for a user, with or without extra match text.
 */
package com.eldavik.im.core.chat;

public interface ChatGuideManager extends MessageHandlerRegistry {
    void showGuide(ChatEntryType type, String uid, String username);
    void showGuideWithExtra(ChatEntryType type, String uid, String username, String extra);
}
