/*
 * Extends the handler registry contract with a call that registers a dating-activity message.
 */
package com.eldavik.im.core.chat;

public interface DatingActivityMessengerApi extends MessageHandlerRegistry {
    void sendDatingActivityMessage(String datingActivityId, String userId, String userName);
}
