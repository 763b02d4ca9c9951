/*
 * Answers each check by comparing target ids with ChatKeys constants, the literal "RuGuSystem" and
 * the helper id that RongIM holds. Each key-based check takes the target id from the key and
 * passes it to the matching id check, so a null key is always false.
 */
package com.eldavik.im.core.chat;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.eldavik.im.core.ServiceComponent;

import io.rong.imkit.RongIM;

class SpecialConversationCheckerImpl extends ServiceComponent<ChatView> implements SpecialConversationChecker {

    SpecialConversationCheckerImpl(@NonNull ChatView owner) {
        super(owner);
    }

    @Override
    public boolean isActivityNotifier(ConversationKey key) {
        return key != null && isActivityHelperId(key.getTargetId());
    }

    @Override
    public boolean isGroupNotifier(ConversationKey key) {
        return key != null && isGroupHelperId(key.getTargetId());
    }

    @Override
    public boolean isSpecialConversation(ConversationKey key) {
        return key != null && isHelperId(key.getTargetId());
    }

    @Override
    public boolean isHelperId(String targetId) {
        // A null or empty id is never a helper, even when RongIM has no helper id registered.
        if (TextUtils.isEmpty(targetId)) {
            return false;
        }
        // The helper's Rong id is registered once the signed-in user's profile names it.
        String registered = RongIM.getInstance() != null ? RongIM.getInstance().getRuguHelperID() : null;
        // Three ids count as the helper: the support and customer-service constants, and the
        // registered id. equals(null) is false, so an unregistered helper only narrows the match.
        return targetId.equals(ChatKeys.supportServiceId) || targetId.equals(ChatKeys.customerServiceId)
                || targetId.equals(registered);
    }

    @Override
    public boolean isGroupHelperId(String targetId) {
        // The constant comes first, so a null targetId gives false instead of throwing;
        // isActivityHelperId and isSystem keep the same order.
        return ChatKeys.groupHelperId.equals(targetId);
    }

    @Override
    public boolean isActivityHelperId(String targetId) {
        return ChatKeys.activityHelperId.equals(targetId);
    }

    @Override
    public boolean isSystem(String targetId) {
        return "RuGuSystem".equals(targetId);
    }

    @Override
    public String getHelperSourceId() {
        // This is always the support constant, even for a conversation that matched the
        // customer-service id or the registered id.
        return ChatKeys.supportServiceId;
    }
}
