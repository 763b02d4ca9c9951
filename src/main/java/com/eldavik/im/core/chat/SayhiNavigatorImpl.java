/*
 * Adds no behaviour of its own; everything comes from ConversationManager.
 */
package com.eldavik.im.core.chat;

import android.support.annotation.NonNull;

class SayhiNavigatorImpl extends ConversationManager implements SayhiNavigator {
    SayhiNavigatorImpl(@NonNull ChatView chatView) {
        super(chatView);
    }
}
