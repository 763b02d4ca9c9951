package com.eldavik.im.core.chat;

/**
 * Marks the message contents that open a chat between strangers (a greeting, a match), which a
 * say-hi question may follow.
 */
public interface SayhiQuestionMarker {
}
