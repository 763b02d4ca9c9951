/*
 * Builds the contacts list by filtering a full conversation list down to group chats and to
 * private chats with users the current user has talked with, wrapping each in an item and sorting
 * them. The constructor fills and sorts in one go, while later calls to updateConversations
 * rebuild the list but leave it unsorted until refresh runs. Adding or removing a single
 * conversation changes nothing here, so the list only changes through a full rebuild.
 */
package com.eldavik.im.function.chat.conversation;

import io.rong.imlib.model.Conversation;

import com.eldavik.im.core.chat.ChatServiceLocator;
import com.eldavik.im.core.chat.ConversationInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContactsCoordinator extends ConversationListManager {

    /**
     * Rebuilt in place by updateConversations, and getItems hands out this same list, so callers
     * see later rebuilds.
     */
    private List<AbstractConversationItem> items = new ArrayList<>();

    public ContactsCoordinator(List<Conversation> initConversations) {
        updateConversations(initConversations);
        refresh();
    }

    public static boolean isRuguSystem(Conversation data) {
        return "RuGuSystem".equals(data.getTargetId());
    }

    /**
     * True for customer-service conversations and for targets the checker reports as helper ids.
     */
    public static boolean isServiceConversation(Conversation data) {
        return (data.getConversationType() == Conversation.ConversationType.CUSTOMER_SERVICE) || isFriend(data.getTargetId());
    }

    public static boolean isFriend(String targetId) {
        return ChatServiceLocator.getSpecialConversationChecker().isHelperId(targetId);
    }

    public static boolean isFollowed(Conversation data) {
        return isFollowedId(data.getTargetId());
    }

    public static boolean isFollowedId(String targetId) {
        return ChatServiceLocator.getSpecialConversationChecker().isGroupHelperId(targetId);
    }

    /**
     * 添加一个会话到列表中
     *
     * @param uiConversation 新会话
     */
    @Override
    public boolean addConversation(Conversation uiConversation) {
        // Always returns false and leaves items untouched.
        return false;
    }

    /**
     * 用一个列表来初始化items列表
     *
     * @param fullList 整个会话列表，会清掉原有的列表
     */
    @Override
    public void updateConversations(List<Conversation> fullList) {

        // Cleared first, so a null list leaves an empty contacts list.
        items.clear();

        if (fullList != null) {

            for (Conversation data : fullList) {

                // A conversation is dropped at the first matching filter, in this order: system
                // target, service or helper, group helper, activity helper, then any type other
                // than private or group.
                if (isRuguSystem(data)) {
                    continue;
                }

                if (isServiceConversation(data)) {
                    continue;
                }

                if (isFollowed(data)) {
                    continue;
                }

                if (ChatServiceLocator.getSpecialConversationChecker().isActivityHelperId(data.getTargetId())) {
                    continue;
                }

                if ((data.getConversationType() != Conversation.ConversationType.PRIVATE)
                        && (data.getConversationType() != Conversation.ConversationType.GROUP)) {
                    continue;
                }

                if (data.getConversationType() == Conversation.ConversationType.PRIVATE) {
                    // A private chat is listed only when user info is already available and
                    // hasTalked is true; a null info drops it, and nothing here revisits it when
                    // the info arrives.
                    ConversationInfo conversationInfo = ChatServiceLocator.getChatUserManager().getAndFetchUserInfo(data.getTargetId());
                    if (conversationInfo != null && conversationInfo.hasTalked()) {
                        items.add(new PrivateConversationItem2(data));
                    }
                } else {
                    items.add(new GroupConversationItem(data));
                }
            }
        }
    }

    /**
     * 从列表中删除一个会话
     *
     * @param uiConversation 被删除的会话
     */
    @Override
    public boolean removeConversation(Conversation uiConversation) {
        // Always returns false and leaves items untouched.
        return false;
    }

    @Override
    public List<AbstractConversationItem> getItems() {
        return items;
    }

    @Override
    public void refresh() {
        // Sorts the live list in place with ConversationEntryComparator.
        Collections.sort(items, new ConversationEntryComparator());
    }
}
