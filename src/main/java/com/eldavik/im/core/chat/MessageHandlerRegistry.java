/*
 * Component contract for storing, finding, removing and checking ChatMessageHandler instances by
 * name.
 */
package com.eldavik.im.core.chat;

import com.eldavik.im.lifecycle.Component;

public interface MessageHandlerRegistry extends Component {
    ChatMessageHandler getHandler(String name);

    void putHandler(String name, ChatMessageHandler handler);

    void removeHandler(String name);

    boolean containsHandler(String name);
}
