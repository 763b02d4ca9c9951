/*
 * Contract for remembering integer statuses to ignore and checking them later.
 */
package com.eldavik.im.core.chat;

import com.eldavik.im.lifecycle.Component;

public interface MessageStatusStore extends Component {
    void ignoreStatus(int status);

    boolean isStatusIgnored(int status);
}
