/*
 * Builds rows for picking a share target from one layout holding an avatar and a name. Private
 * items read user info and fall back to the raw target id and an empty image URL when none is
 * returned. Group items use the item's own title and avatar, and other item types leave the row
 * unchanged.
 */
package com.eldavik.im.function.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.base.widget.AsyncImageViewV2;
import com.eldavik.im.core.chat.ChatServiceLocator;
import com.eldavik.im.core.chat.ConversationInfo;
import com.eldavik.im.core.util.ImageUtils;
import com.eldavik.im.function.chat.conversation.AbstractConversationItem;
import com.eldavik.im.function.chat.conversation.GroupConversationItem;
import com.eldavik.im.function.chat.conversation.PrivateConversationItem2;

public class ShareTargetDelegate implements ChatItemFactory {
    @Override
    public ChatViewHolder createViewHolder(LayoutInflater inflater, ViewGroup containerView, int viewType) {
        return new ShareTargetViewHolder(inflater.inflate(R.layout.layout_share_to_conversation_item, containerView, false));
    }

    @Override
    public int getItemViewType(int beginIndex, AbstractConversationItem content) {
        // Every row shares view type 0, matching the single layout.
        return 0;
    }

    public static class ShareTargetViewHolder extends ChatViewHolder {

        AsyncImageViewV2 avatar;
        TextView nameView;

        public ShareTargetViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initView(View view) {
            avatar = (AsyncImageViewV2) view.findViewById(R.id.avatar);
            nameView = (TextView) view.findViewById(R.id.txt_user_name);
        }

        @Override
        protected void bindItem(Context context, int subIndex, AbstractConversationItem item) {
            if (item instanceof PrivateConversationItem2) {
                // Looks up user info with getChatUserInfo, not the getAndFetchUserInfo call used
                // by the list delegates.
                ConversationInfo info = ChatServiceLocator.getChatUserManager().getChatUserInfo(item.getConversation().getTargetId());
                if (info != null) {
                    nameView.setText(info.getNickName());
                    avatar.setImageUrl(ImageUtils.buildResizedImageUrl(info.getAvatarUrl()));
                } else {
                    // With no user info the bare target id stands in for the name.
                    nameView.setText(item.getConversation().getTargetId());
                    avatar.setImageUrl("");
                }
            } else if (item instanceof GroupConversationItem) {
                nameView.setText(item.getTitle());
                avatar.setImageUrl(item.getAvatarUrl());
            }
        }
    }
}
