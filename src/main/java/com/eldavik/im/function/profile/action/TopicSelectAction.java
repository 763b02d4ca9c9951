/*
 * Opens the topic screen for a result and, when that screen returns, dispatches a null value under
 * the key.
 */
package com.eldavik.im.function.profile.action;

import android.app.Activity;
import android.content.Intent;

import com.eldavik.im.function.datingactivitiy.WantToDoActivity;

/**
 * Chatting topics are chosen on the "want to do" screen, which saves them itself; on return the
 * item is asked to refresh.
 */
public class TopicSelectAction extends BaseEditor {

    private static final int REQUEST_TOPICS = 101;

    @Override
    public void startEdit(Activity activity, String key, String value) {
        activity.startActivityForResult(new Intent(activity, WantToDoActivity.class), REQUEST_TOPICS);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code and data are not checked, so even a cancelled return triggers the
        // dispatch.
        if (requestCode == REQUEST_TOPICS) {
            dispatchValue(getKey(), null);
        }
    }
}
