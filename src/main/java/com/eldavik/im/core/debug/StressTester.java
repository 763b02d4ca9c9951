/*
 * Debug helper that floods one private or group conversation with 1000 numbered text messages. The
 * sends run on a new background thread, with a fixed sleep between them, so the caller returns at
 * once.
 */
package com.eldavik.im.core.debug;

import com.eldavik.im.core.chat.ChatServiceLocator;
import com.eldavik.im.core.chat.ConversationKey;
import com.eldavik.im.core.chat.util.MessageFactory;

import io.rong.message.TextMessage;

/**
 * Desc: 压力测试类，可以使用该工具做消息的压力测试
 */
public class StressTester {



    public static void sendTestMessages(String remoteUserId, int messagePerSecond, boolean isPrivate) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < 1000; i++) {
                    ChatServiceLocator.getChatMessageRepository().sendMessage(MessageFactory.createMessageFromChat(isPrivate
                                    ? ConversationKey.privateOf(remoteUserId)
                                    : ConversationKey.groupOf(remoteUserId),
                            TextMessage.obtain("test : " + i)));
                    try {
                        // Integer pacing: 4 per second sleeps 250 ms, 3 per second sleeps 333 ms,
                        // and any rate above 1000 truncates to 0 ms, leaving the sends
                        // unthrottled.
                        Thread.sleep(1000 / messagePerSecond);
                    } catch (Exception e) {

                    }
                }
            }
        }).start();
    }
}
