/*
 * Declares a per-message store of user choices: one getter plus two writers that differ in reach,
 * one touching a single message and one also earlier messages about the same object.
 */
package com.eldavik.im.core.chat;

import com.eldavik.im.core.chat.model.Operation;
import com.eldavik.im.lifecycle.Component;

import io.rong.imlib.model.Message;

/**
 * Remembers what the user did with a message that offers a choice (accepted or refused an
 * invitation, for example), so its bubble shows that state.
 */
public interface MessageOperationStore extends Component {
    Operation getOperation(Message message);

    /**
     * Records the operation for this one message.
     */
    void saveOperation(Message message, Operation operation);

    /**
     * Records the operation for this message and for every earlier message about the same object.
     */
    void updateOperation(Message message, Operation operation);
}
