package com.eldavik.im.core.chat;

import com.eldavik.im.core.chat.model.PushType;
import com.eldavik.im.lifecycle.Component;

/**
 * Keeps the app push messages that arrive through chat and hands them to their handlers.
 */
public interface PushMessageService extends Component {
    /**
     * Delivers every kept message of these types again.
     */
    void refresh(PushType[] types);
}
