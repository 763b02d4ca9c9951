/*
 * Keeps the main conversation list, where most conversations appear as their own items. Service
 * conversations collapse into one helper entry, private chats with users not yet talked to
 * collapse into one say-hi entry, and private chats whose user info is still unknown wait in a
 * pending group that has no entry. addConversation and updateConversations place each conversation
 * by a fixed order of checks, refreshPrivateConversation moves a chat out of the pending or say-hi
 * group once user info arrives, and removeConversation takes one out again. None of these sort the
 * list, so callers run refresh afterwards. The boolean results report whether the entry list
 * itself changed, not whether a group did.
 */
package com.eldavik.im.function.chat.conversation;

import com.eldavik.im.base.log.Logger;
import com.eldavik.im.core.chat.ChatServiceLocator;
import com.eldavik.im.core.chat.ConversationGroup;
import com.eldavik.im.core.chat.ConversationInfo;
import com.eldavik.im.core.chat.ConversationKey;
import com.eldavik.im.core.chat.util.ChatConstants;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MainConversationsCoordinator extends ConversationListManager {

    /**
     * Target id of the customer-service conversation whose title, avatar and pin state the helper
     * entry shows.
     */
    public static final String RUGU_HELPER_ID = ChatConstants.KEY;

    /**
     * The visible entries; the mutators below keep each group entry in this list at most once.
     */
    private final List<AbstractConversationItem> items = new ArrayList<>();

    /**
     * Holds private chats whose user info was not yet available; it has no entry in items and is
     * drained by refreshPrivateConversation.
     */
    private ConversationGroup pendingDisplayStore = pendingDisplayStore();

    /**
     * Field initializers run before the constructor body, so these groups exist when the
     * constructor calls updateConversations.
     */
    private SayHiItem sayHiList = new SayHiItem(sayHiStore());

    private RuguHelperItem ruguHelperList = new RuguHelperItem(ruguHelperStore(), RUGU_HELPER_ID);

    public MainConversationsCoordinator(List<Conversation> initConversations) {
        updateConversations(initConversations);
        refresh();
    }

    public ConversationGroup sayHiStore() {
        // Looked up by the same fixed key that SayHiListCoordinator reads.
        return ChatServiceLocator.getConversationGroupManager().getGroup("key_gather_sayhi");
    }

    public ConversationGroup ruguHelperStore() {
        return ChatServiceLocator.getConversationGroupManager().getGroup("key_gather_rugu_helper");
    }

    public ConversationGroup pendingDisplayStore() {
        return ChatServiceLocator.getConversationGroupManager().getGroup("key_gather_pending_display");
    }

    public static boolean isServiceConversation(Conversation data) {
        return (data.getConversationType() == Conversation.ConversationType.CUSTOMER_SERVICE) || isFriend(data.getTargetId());
    }

    public static boolean isFriend(String targetId) {
        return ChatServiceLocator.getSpecialConversationChecker().isHelperId(targetId);
    }

    public static boolean isRuguSystem(Conversation data) {
        return "RuGuSystem".equals(data.getTargetId());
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

        boolean changed = false;
        String targetId = uiConversation.getTargetId();

        // System conversations never reach the list or any group.
        if (isRuguSystem(uiConversation)) {
            Logger.info("MainConversationsCoordinator", "addConversation isRuguSystem : " + ConversationKey.fromConversation(uiConversation));
            return false;
        }

        final ConversationGroup sayHiConversations = this.sayHiList.getWrapped();
        final ConversationGroup ruguHelpers = this.ruguHelperList.getWrapped();
        final ConversationGroup pendingStore = this.pendingDisplayStore;

        // The branch order decides where a conversation lands: group helper, activity helper,
        // service, then by type.
        if (isFollowed(uiConversation)) {
            items.add(new GroupHelperItem(uiConversation));
            changed = true;

        } else if (ChatServiceLocator.getSpecialConversationChecker().isActivityHelperId(uiConversation.getTargetId())) {
            items.add(new ActivityHelperItem(uiConversation));
            changed = true;

        } else if (isServiceConversation(uiConversation)) {
            ruguHelpers.addConversation(uiConversation);
            // The helper entry is added only once; when it is already present the group grows but
            // false is returned.
            if (items.indexOf(ruguHelperList) < 0) {
                items.add(ruguHelperList);
                changed = true;
            }
        } else {

            ConversationInfo conversationInfo;
            boolean isPrivateChat = uiConversation.getConversationType() == Conversation.ConversationType.PRIVATE;

            // Private chats need user info to tell a contact from a stranger; with no info yet
            // they are parked in the pending group and the info is fetched; its arrival runs
            // refreshPrivateConversation for that user.
            if (isPrivateChat) {
                // 是否是陌生人的信息
                conversationInfo = ChatServiceLocator.getChatUserManager().getAndFetchUserInfo(targetId);
                if (conversationInfo == null) {
                    // 还没获取到会话信息
                    pendingStore.addConversation(uiConversation);
                } else {
                    // The chat is shown as its own item when the user has talked or the info's id
                    // equals the current user id; otherwise it joins the say-hi group. For
                    // example, a user with hasTalked false and a different id goes to say-hi, and
                    // the call returns true only if the say-hi entry was missing.
                    if (conversationInfo.hasTalked() || ChatServiceLocator.getChatProviderHost().getCurrentUserId().equals(conversationInfo.getRongyunId())) {
                        items.add(new PrivateConversationItem2(uiConversation));
                        changed = true;
                    } else {
                        sayHiConversations.addConversation(uiConversation);
                        if (items.indexOf(sayHiList) < 0) {
                            items.add(sayHiList);
                            changed = true;
                        }
                    }
                }
            } else if (uiConversation.getConversationType() == Conversation.ConversationType.GROUP) {
                items.add(new GroupConversationItem(uiConversation));
                changed = true;
            } else {
                items.add(new ChatConversationItem(uiConversation));
                changed = true;
            }

        }

        return changed;
    }


    /**
     * 用一个列表来初始化items列表
     *
     * @param fullList 整个会话列表，会清掉原有的列表
     */
    @Override
    public void updateConversations(List<Conversation> fullList) {

        // All three groups are cleared along with items, so chats left pending by earlier calls
        // are dropped too.
        items.clear();
        sayHiList.getWrapped().clear();
        ruguHelperList.getWrapped().clear();
        pendingDisplayStore.clear();

        final ConversationGroup sayHiConversations = this.sayHiList.getWrapped();
        final ConversationGroup ruguHelpers = this.ruguHelperList.getWrapped();
        final ConversationGroup pendingStore = this.pendingDisplayStore;

        if (fullList != null) {
            for (Conversation data : fullList) {

                // Null entries are skipped; addConversation has no such check.
                if (data == null) {
                    continue;
                }

                // Here the group and activity helper checks run before the system check.
                if (isFollowed(data)) {
                    items.add(new GroupHelperItem(data));
                    continue;
                }

                if (ChatServiceLocator.getSpecialConversationChecker().isActivityHelperId(data.getTargetId())) {
                    items.add(new ActivityHelperItem(data));
                    continue;
                }

                if (isRuguSystem(data)) {
                    Logger.info("MainConversationsCoordinator", "addAllConversations isRuguSystem : " + ConversationKey.fromConversation(data));
                    continue;
                }

                if (isServiceConversation(data)) {
                    ruguHelpers.addConversation(data);
                    continue;
                }

                ConversationInfo conversationInfo;
                boolean isPrivateChat = (data.getConversationType() == Conversation.ConversationType.PRIVATE);

                if (isPrivateChat) {
                    // 是否是陌生人的信息
                    conversationInfo = ChatServiceLocator.getChatUserManager().getAndFetchUserInfo(data.getTargetId());
                    if (conversationInfo == null) {
                        // 没有数据
                        pendingStore.addConversation(data);
                    } else {
                        // 有数据
                        boolean isRemote = !conversationInfo.hasTalked();
                        boolean isFromRobot = ChatServiceLocator.getChatProviderHost().getCurrentUserId().equals(conversationInfo.getRongyunId());
                        // Same rule as addConversation: only a chat that is both untalked and with
                        // someone other than the current user goes to say-hi.
                        if (isRemote && !isFromRobot) {
                            sayHiConversations.addConversation(data);
                        } else {
                            items.add(new PrivateConversationItem2(data));
                        }
                    }
                } else if (data.getConversationType() == Conversation.ConversationType.GROUP) {
                    items.add(new GroupConversationItem(data));
                } else {
                    items.add(new ChatConversationItem(data));
                }
            }
        }

        // Group entries are added only when their groups are not empty.
        if (!sayHiList.isEmpty()) {
            // Group entries are appended after all direct items, and refresh reorders the list.
            items.add(sayHiList);
        }

        if (!ruguHelperList.isEmpty()) {
            items.add(ruguHelperList);
        }
    }

    /**
     * Once a user's info is known, moves that user's private chat out of the pending or say-hi
     * group, then adds or removes the say-hi entry to match its group. Helper ids are ignored and
     * return false. A chat taken from pending is classified by the same rule as addConversation,
     * while a chat already in say-hi is promoted only when the user has talked or is the current
     * user.
     */
    public boolean refreshPrivateConversation(ConversationInfo info) {
        boolean changedItems = false;
        String userId = info.getRongyunId();
        if (!isFriend(userId)) {
            // Pending chats are looked up by a private-type key built from the info's id.
            ConversationKey conversationKey = ConversationKey.of(Conversation.ConversationType.PRIVATE, userId);
            final Conversation con = pendingDisplayStore.getConversation(conversationKey);

            if (con != null) {
                pendingDisplayStore.removeConversation(conversationKey);
                if (con.getConversationType() == Conversation.ConversationType.PRIVATE) {
                    boolean isRemote = !info.hasTalked();
                    boolean isFromRobot = ChatServiceLocator.getChatProviderHost().getCurrentUserId().equals(info.getRongyunId());
                    if (isRemote && !isFromRobot) {
                        sayHiList.getWrapped().addConversation(con);
                    } else {
                        items.add(new PrivateConversationItem2(con));
                        changedItems = true;
                    }
                }
            }

            // This check also sees a chat just moved from pending into say-hi, but with the same
            // info that chat stays there.
            Conversation sayHiCon = this.sayHiList.getWrapped().getConversation(conversationKey);
            if (sayHiCon != null) {
                boolean isRemote = !info.hasTalked();
                boolean isFromRobot = ChatServiceLocator.getChatProviderHost().getCurrentUserId().equals(info.getRongyunId());
                if (!isRemote || isFromRobot) {
                    this.sayHiList.getWrapped().removeConversation(conversationKey);
                    items.add(new PrivateConversationItem2(sayHiCon));
                    changedItems = true;
                }
            }

            // Syncs the say-hi entry with its group, so an emptied group loses its entry and a
            // newly filled one gains it.
            final boolean sayHiListEmpty = this.sayHiList.getWrapped().isEmpty();
            final boolean sayHiListInItems = items.contains(this.sayHiList);

            if (sayHiListEmpty && sayHiListInItems) {
                items.remove(this.sayHiList);
                changedItems = true;
            } else if (!sayHiListEmpty && !sayHiListInItems) {
                items.add(this.sayHiList);
                changedItems = true;
            }
        }

        return changedItems;
    }

    /**
     * 从列表中删除一个会话
     *
     * @param uiConversation 被删除的会话
     */
    @Override
    public boolean removeConversation(Conversation uiConversation) {
        // Group membership is checked by full key, say-hi first and then helper, and a group's
        // entry is removed only when that removal empties the group.
        final ConversationKey key = ConversationKey.fromConversation(uiConversation);
        boolean changedItems = false;

        final ConversationGroup sayHiStore = this.sayHiList.getWrapped();
        final ConversationGroup ruguHelper = this.ruguHelperList.getWrapped();

        if (sayHiStore.containsConversation(key)) {
            sayHiStore.removeConversation(key);
            if (this.sayHiList.isEmpty()) {
                items.remove(sayHiList);
                changedItems = true;
            }
        } else if (ruguHelper.containsConversation(key)) {
            ruguHelper.removeConversation(key);
            if (this.ruguHelperList.isEmpty()) {
                items.remove(ruguHelperList);
                changedItems = true;
            }
        } else {
            // Any other conversation is matched by target id alone against items that wrap a
            // single conversation, and only the first match is removed.
            for (AbstractConversationItem item : items) {
                if (item instanceof ConversationItem2) {
                    Conversation data = item.getConversation();
                    if (data.getTargetId() != null && data.getTargetId().equals(uiConversation.getTargetId())) {
                        items.remove(item);
                        changedItems = true;
                        // Breaking right after the removal ends the for-each loop before its
                        // iterator would throw ConcurrentModificationException.
                        break;
                    }
                }
            }
        }

        return changedItems;
    }

    @Override
    public List<AbstractConversationItem> getItems() {
        // Returns the live list, not a copy, so callers see every later change.
        return items;
    }

    @Override
    public void refresh() {
        // Sorts in place with ConversationEntryComparator; none of the mutators sort, so this must
        // run after them for ordered output.
        Collections.sort(items, new ConversationEntryComparator());
    }
}
