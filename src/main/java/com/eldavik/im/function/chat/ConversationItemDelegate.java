/*
 * Turns conversation list items into chat-list rows. getItemViewType picks one of three layouts
 * from the item's kind and target id, createViewHolder inflates that layout, and
 * ConversationViewHolder fills it. Binding reads the draft, send status, mute setting and unread
 * count through ChatServiceLocator services. It also sets corner badges on the avatar and a status
 * tag for private and group items. The numbers returned by getItemViewType must match the cases in
 * createViewHolder, because any other value gets the normal layout.
 */
package com.eldavik.im.function.chat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.base.widget.AsyncImageViewV2;
import com.eldavik.im.core.chat.ChatServiceLocator;
import com.eldavik.im.core.chat.ConversationInfo;
import com.eldavik.im.core.chat.ConversationKey;
import com.eldavik.im.core.util.ProfileFormatter;
import com.eldavik.im.core.chat.model.GroupStatus;
import com.eldavik.im.function.chat.conversation.AbstractConversationItem;
import com.eldavik.im.function.chat.conversation.GroupConversationItem;
import com.eldavik.im.function.chat.conversation.PrivateConversationItem2;
import com.eldavik.im.function.chat.conversation.RuguHelperItem;
import com.eldavik.im.function.chat.conversation.SayHiItem;

import io.rong.imkit.util.AndroidEmoji;
import io.rong.imkit.util.RongDateUtils;
import io.rong.imlib.model.Conversation;

import java.util.Date;

public class ConversationItemDelegate implements ChatItemFactory {

    /**
     * View-type ids produced by getItemViewType and read back by createViewHolder; they only need
     * to differ from each other within this factory.
     */
    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_GATHERSAYHI = 1;
    private static final int TYPE_RUGOO_HELPER = 2;

    @Override
    public ChatViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // TYPE_NORMAL and any unknown view type keep this default layout.
        int resId = R.layout.item_conversation_normal;
        switch (viewType) {
            case TYPE_RUGOO_HELPER:
                resId = R.layout.item_conversation_rugu_helper;
                break;
            case TYPE_GATHERSAYHI:
                resId = R.layout.item_conversation_gather_sayhi;
                break;
        }
        // Passing the parent with attachToRoot false gives the row the parent's layout params
        // without adding it, so the list can add it itself.
        View view = inflater.inflate(resId, parent, false);
        return new ConversationViewHolder(view);
    }

    @Override
    public int getItemViewType(int beginIndex, AbstractConversationItem content) {
        int type = TYPE_NORMAL;
        if (content instanceof RuguHelperItem) {
            type = TYPE_RUGOO_HELPER;
        } else if (content instanceof SayHiItem) {
            type = TYPE_GATHERSAYHI;
        } else if (content.getConversation() != null) {
            String targetId = content.getConversation().getTargetId();
            // these accounts share the helper layout
            if (ChatServiceLocator.getSpecialConversationChecker().isGroupHelperId(targetId)
                    || ChatServiceLocator.getSpecialConversationChecker().isHelperId(targetId)) {
                type = TYPE_RUGOO_HELPER;
            }
        }
        return type;
    }

    /**
     * A null conversation counts as not muted. Only DO_NOT_DISTURB counts as muted; any other
     * notification status leaves the unread badge free to show.
     */
    private boolean isConversationMuted(Conversation c) {
        return c != null && ChatServiceLocator.getConversationApi().getNotificationStatus(ConversationKey.fromConversation(c)) == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB;
    }

    /**
     * Inner, non-static class, so bindItem can call the outer isConversationMuted and
     * getStatusText.
     */
    private class ConversationViewHolder extends ChatViewHolder {

        protected AsyncImageViewV2 icon;
        protected TextView titleView;
        protected TextView contentView;
        protected TextView unreadCountView;
        protected TextView timeView;
        protected TextView statusView;
        protected View blockIcon;

        public ConversationViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initView(View convertView) {
            icon = (AsyncImageViewV2) convertView.findViewById(R.id.img_conversation_icon);
            titleView = (TextView) convertView.findViewById(R.id.tv_conversation_title);
            contentView = (TextView) convertView.findViewById(R.id.tv_conversation_content);
            unreadCountView = (TextView) convertView.findViewById(R.id.tv_conversation_unread_count);
            timeView = (TextView) convertView.findViewById(R.id.tv_conversation_time);
            blockIcon = convertView.findViewById(R.id.img_conversation_block);
            // bindItem null-checks statusView, so a layout may omit tv_status; the other views are
            // used without checks and must exist in every layout.
            statusView = (TextView) convertView.findViewById(R.id.tv_status);
        }

        @Override
        protected void bindItem(final Context context, int position, AbstractConversationItem data) {
            final Conversation conversation = data.getConversation();
            // Rows for items without a conversation are left as they are.
            if (conversation == null) {
                return;
            }
            // Pinned items get their own selector background.
            itemView.setBackgroundResource(data.isTop() ? R.drawable.rc_item_top_list_selector : R.drawable.rc_item_list_selector);
            // Only private chats with ordinary users get CP and certification badges here; the two
            // kinds of helper ids are excluded even when the chat is private.
            if (conversation.getConversationType() == Conversation.ConversationType.PRIVATE
                    && !ChatServiceLocator.getSpecialConversationChecker().isGroupHelperId(conversation.getTargetId())
                    && !ChatServiceLocator.getSpecialConversationChecker().isHelperId(conversation.getTargetId())
                    && data instanceof PrivateConversationItem2) {
                boolean isCp = ((PrivateConversationItem2) data).isCurrentUserChat();
                ConversationInfo info = ChatServiceLocator.getChatUserManager().getAndFetchUserInfo(conversation.getTargetId());
                // compatibilityLevel holds a badge drawable id derived from the user's
                // certification level. It is 0 when no user info is returned, and the check below
                // treats 0 as no badge.
                int compatibilityLevel = info == null ? 0 :
                        ProfileFormatter.getSubscriptBadgeRes(info.getCertificationLevel());
                // Traced: a CP chat with a badge id above 0 uses ic_cp_subscript_coverable, a CP
                // chat with 0 uses ic_cp_subscript, and a non-CP chat puts 0 in the first slot.
                int cpDrawable = isCp ? compatibilityLevel > 0 ?
                        R.drawable.ic_cp_subscript_coverable : R.drawable.ic_cp_subscript : 0;
                // Slot order is CP subscript first, then certification badge; zero entries are
                // passed as well.
                icon.setCornerImageDrawables(new int[]{cpDrawable, compatibilityLevel});
            } else if (conversation.getConversationType() == Conversation.ConversationType.GROUP) {
                icon.setCornerImageDrawables(new int[]{R.drawable.ic_group_subscript});
            }

            // A non-empty draft replaces the latest summary and also suppresses the send-status
            // icon below.
            boolean draftExist = !TextUtils.isEmpty(conversation.getDraft());
            if (draftExist) {
                SpannableStringBuilder builder = new SpannableStringBuilder();
                String start = context.getString(R.string.rc_message_content_draft);
                SpannableString spannable = new SpannableString(start);
                int color = context.getResources().getColor(R.color.rc_draft_color);
                // The color span covers only the prefix, so the appended space and draft text keep
                // the default color.
                spannable.setSpan(new ForegroundColorSpan(color), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The draft goes through the conversation API's getHandler before it is appended.
                builder.append(spannable).append(" ").append(ChatServiceLocator.getConversationApi().getHandler(conversation.getDraft()));
                // Lets the io.rong emoji helper process emoji in the combined text before it is
                // shown.
                AndroidEmoji.ensure(builder);
                contentView.setText(builder);
            } else {
                contentView.setText(data.getLatestSummary());
            }

            // This dimension is used as both width and height of the status icon's bounds.
            int drawablePadding = (int) context.getResources().getDimension(R.dimen.rc_message_send_status_image_size);
            Drawable drawable = null;
            // The icon needs a sent status, no draft, and a latest message id that the status
            // store does not ignore. Only FAILED and SENDING produce an icon.
            if (conversation.getSentStatus() != null && !draftExist && !ChatServiceLocator.getMessageStatusStore().isStatusIgnored(conversation.getLatestMessageId())) {
                if (conversation.getSentStatus() == io.rong.imlib.model.Message.SentStatus.FAILED) {
                    drawable = context.getResources().getDrawable(R.drawable.rc_conversation_list_msg_send_failure);
                } else if (conversation.getSentStatus() == io.rong.imlib.model.Message.SentStatus.SENDING) {
                    drawable = context.getResources().getDrawable(R.drawable.rc_conversation_list_msg_sending);
                }
            }
            if (drawable != null) {
                // setCompoundDrawables draws with the drawable's own bounds, so they must be set
                // first.
                drawable.setBounds(0, 0, drawablePadding, drawablePadding);
                contentView.setCompoundDrawablePadding(10);
                contentView.setCompoundDrawables(drawable, null, null, null);
            } else {
                // Clearing matters because holders are reused and may still carry an earlier
                // item's icon.
                contentView.setCompoundDrawables(null, null, null, null);
            }

            icon.setImageUrl(data.getAvatarUrl());
            titleView.setText(data.getTitle());
            final boolean muted = isConversationMuted(conversation);
            final int unreadCount = data.getUnreadCount();
            // Counts above 99 collapse: 150 shows "99+", and 7 shows "7".
            unreadCountView.setText(unreadCount > 99 ? "99+" : Integer.toString(unreadCount));
            // The badge hides at zero or when muted. Muted rows show unread messages through
            // blockIcon's selected state instead.
            unreadCountView.setVisibility(unreadCount > 0 && !muted ? View.VISIBLE : View.GONE);
            timeView.setText(RongDateUtils.getConversationListFormatDate(new Date(data.getSentTime())));


            if (muted) {
                blockIcon.setVisibility(View.VISIBLE);
                blockIcon.setSelected(unreadCount > 0);
            } else {
                blockIcon.setVisibility(View.GONE);
            }
            if (statusView != null) {
                if (data instanceof PrivateConversationItem2) {
                    boolean isCp = ((PrivateConversationItem2) data).isCurrentUserChat();
                    // Private items show a fixed CP tag only when isCurrentUserChat is true.
                    statusView.setVisibility(!isCp ? View.GONE : View.VISIBLE);
                    statusView.setText("CP");
                } else if (data instanceof GroupConversationItem) {
                    GroupConversationItem item = (GroupConversationItem) data;
                    GroupStatus status = item.getGroupStatus();
                    // A null or NONE status hides the tag; any other status shows the label from
                    // getStatusText.
                    statusView.setVisibility(status == null || status == GroupStatus.NONE ? View.GONE : View.VISIBLE);
                    statusView.setText(getStatusText(status));
                } else {
                    statusView.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * Maps four group statuses to fixed labels; null and any other status, such as NONE, give an
     * empty string.
     */
    private String getStatusText(GroupStatus status) {
        String text = "";

        if (status != null) {
            switch (status) {
                case UNOPENED:
                    text = "未开始";
                    break;
                case OPEN:
                    text = "进行中";
                    break;
                case CLOSED:
                    text = "已关闭";
                    break;
                case TO_BE_CLOSE:
                    text = "已结束";
                    break;
            }
        }


        return text;
    }
}
