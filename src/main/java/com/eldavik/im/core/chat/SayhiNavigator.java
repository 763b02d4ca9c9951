package com.eldavik.im.core.chat;

/**
 * Holds the say-hi guide of each open private chat, keyed by its target id.
 */
public interface SayhiNavigator extends MessageHandlerRegistry {
}
