// Part of the chat UI kit stand-in: where the kit's conversation fragments learn their conversation.
package io.rong.imkit.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import io.rong.imlib.model.Conversation;

import java.util.Locale;

/**
 * The conversation a kit fragment belongs to, read from its screen's intent URI
 * (rong://&lt;process&gt;/conversation/&lt;type&gt;?targetId=&lt;id&gt;).
 */
final class ConversationUri {

    final Conversation.ConversationType type;
    final String targetId;

    private ConversationUri(Conversation.ConversationType type, String targetId) {
        this.type = type;
        this.targetId = targetId;
    }

    /** Null when the screen was not opened through a conversation URI. */
    static ConversationUri of(Activity activity) {
        Intent intent = activity == null ? null : activity.getIntent();
        Uri uri = intent == null ? null : intent.getData();
        if (uri == null || uri.getLastPathSegment() == null || uri.getQueryParameter("targetId") == null) {
            return null;
        }
        try {
            return new ConversationUri(Conversation.ConversationType.valueOf(
                    uri.getLastPathSegment().toUpperCase(Locale.US)), uri.getQueryParameter("targetId"));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    boolean is(Conversation.ConversationType otherType, String otherTargetId) {
        return type == otherType && targetId.equals(otherTargetId);
    }
}
