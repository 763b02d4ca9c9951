/*
 * Contract for per-user voice and vibration notification flags and for clearing shown push
 * notifications.
 */
package com.eldavik.im.core.chat;

import com.eldavik.im.lifecycle.Component;

public interface NotificationSettings extends Component {
    void setVoiceEnabled(boolean enabled);

    void setVibrationEnabled(boolean enabled);

    void clearNotifications();

    boolean isVoiceEnabled();

    boolean isVibrationEnabled();
}
