/*
 * Creates a ChatGuideMsgGuiderImpl for a chat partner and registers it with putHandler under the
 * username, using the handler registry inherited from ConversationManager. A request is dropped
 * when the username is empty or the type is null. It is also dropped when the activities settings
 * report the dating activity enabled for that uid, unless the entry type is LIKE_EACH_OTHER or
 * QUICK_TALK.
 */
package com.eldavik.im.core.chat;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.eldavik.im.core.activities.ActivitiesLocator;

public class ChatGuideManagerImpl extends ConversationManager implements ChatGuideManager {
    public ChatGuideManagerImpl(@NonNull ChatView chatView) {
        super(chatView);
    }

    @Override
    public void showGuide(ChatEntryType type, String uid, String username) {
        // Passes a null extra, which becomes the guider's description and later the match reason
        // in the guide content.
        showGuideWithExtra(type, uid, username, null);
    }

    @Override
    public void showGuideWithExtra(ChatEntryType type, String uid, String username, String extra) {
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(username)
                && type != null) {
            if (ActivitiesLocator.getActivitiesSettings().isDatingActivityEnabled(uid)
                    && !(type == ChatEntryType.LIKE_EACH_OTHER || type == ChatEntryType.QUICK_TALK)) {
                Log.i("ChatGuideManager", "have talk to " + uid);
                return;
            }
            ChatGuideMsgGuiderImpl guider = new ChatGuideMsgGuiderImpl(type, username, uid, extra);
            // The handler is keyed by username, while the guider itself uses uid to look up the
            // partner's profile.
            putHandler(username, guider);
        }
    }
}
