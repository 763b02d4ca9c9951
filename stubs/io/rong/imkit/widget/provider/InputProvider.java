// Stand-in for the chat UI kit's io.rong.imkit.widget.provider.InputProvider (the kit is not served).
package io.rong.imkit.widget.provider;

import java.io.Serializable;

import io.rong.imkit.fragment.MessageInputFragment;
import io.rong.imkit.widget.InputView;

/**
 * A part of the message input (a panel or a tool) attached to one input fragment: it reaches the
 * input view, the fragment and the conversation the fragment writes to.
 */
public abstract class InputProvider {

    private MessageInputFragment currentFragment;
    private InputView inputView;

    public void onAttached(MessageInputFragment fragment, InputView inputView) {
        this.currentFragment = fragment;
        this.inputView = inputView;
    }

    public void onDetached() {
    }

    public MessageInputFragment getCurrentFragment() {
        return currentFragment;
    }

    public InputView getInputView() {
        return inputView;
    }

    /** The conversation descriptor the fragment was given (its "conversation_descriptor" argument). */
    @SuppressWarnings("unchecked")
    public <T extends Serializable> T getConversationDescriptor() {
        return currentFragment == null ? null : (T) currentFragment.getConversationDescriptor();
    }
}
