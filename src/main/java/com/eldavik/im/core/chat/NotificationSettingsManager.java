/*
 * Holds a chat view's voice and vibration notification flags in memory and mirrors each change to
 * preferences under a per-user key. Both flags read as true when nothing was saved. The getters
 * return the in-memory copy, and clearNotifications asks the Rong push client to clear all push
 * notifications.
 */
package com.eldavik.im.core.chat;

import android.support.annotation.NonNull;

import com.eldavik.im.core.ServiceComponent;
import com.eldavik.im.core.activities.ActivitiesLocator;
import com.eldavik.im.core.support.PreferenceHelper;

import io.rong.push.RongPushClient;

/**
 * Loads the flags on start using keys built from the activities settings user id, the same keys
 * the setters write, so a saved value is read back on the next start.
 */
public class NotificationSettingsManager extends ServiceComponent<ChatView> implements NotificationSettings {

    /**
     * Both fields are false from construction until onStart runs, so reading them earlier reports
     * a flag as disabled even when the stored value is true.
     */
    private boolean voiceEnabled;
    private boolean vibrationEnabled;

    public NotificationSettingsManager(@NonNull ChatView owner) {
        super(owner);
    }

    @Override
    protected void onStart() {
        super.onStart();
        String userId = ActivitiesLocator.getActivitiesSettings().getUserId();
        voiceEnabled = PreferenceHelper.getDefault().getBoolean("voice" +
                userId, true);

        vibrationEnabled = PreferenceHelper.getDefault().getBoolean("vibration" +
                userId, true);
    }

    @Override
    public void setVoiceEnabled(boolean enabled) {
        // The memory copy changes first. The key is rebuilt from the current user id on each call,
        // so after a user switch the write goes to the new user's key.
        voiceEnabled = enabled;
        PreferenceHelper.getDefault().putBoolean("voice" +
                ActivitiesLocator.getActivitiesSettings().getUserId(), enabled);
    }

    @Override
    public void setVibrationEnabled(boolean enabled) {
        vibrationEnabled = enabled;
        PreferenceHelper.getDefault().putBoolean("vibration" +
                ActivitiesLocator.getActivitiesSettings().getUserId(), enabled);
    }

    @Override
    public boolean isVoiceEnabled() {
        return voiceEnabled;
    }

    @Override
    public boolean isVibrationEnabled() {
        return vibrationEnabled;
    }

    @Override
    public void clearNotifications() {
        RongPushClient.clearAllPushNotifications(getOwner().getContext());
    }
}
