/*
 * Sits in ChatStore's package and reads its nested Conv and Stored types directly. Under the
 * store's monitor it copies the messages of one user's conversation into a new list, so later
 * changes to the store don't alter the result. When conv returns null, the list is empty.
 */
package io.rong.imlib;

import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

/** Test access to another user's box at the chat service stand-in (what that user would see). */
public final class ChatStoreProbe {
    private ChatStoreProbe() {
    }

    public static List<Message> messagesOf(String userId, ConversationType type, String targetId) {
        ChatStore store = ChatStore.getInstance();
        List<Message> out = new ArrayList<>();
        // Holds the store's lock while reading the message list, so the copy is not taken while
        // other code synchronized on the store changes it.
        synchronized (store) {
            ChatStore.Conv conv = store.conv(userId, type, targetId, false);
            if (conv != null) {
                for (ChatStore.Stored stored : conv.messages) {
                    out.add(stored.message);
                }
            }
        }
        return out;
    }
}
