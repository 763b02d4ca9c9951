/*
 * Binds one member row of an after-work event list: avatar, display name, an age/occupation line,
 * a remove button and a tap to open the profile. The owner and ended flags and the event id are
 * fixed when the holder is built, so every row it binds shares them. Only `bind` changes per row,
 * and it rebinds all views and listeners, because recycled holders carry the previous member's
 * state.
 */
package com.eldavik.im.function.afterwork;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.core.api.model.AfterworkMemberListResponse;
import com.eldavik.im.core.util.ImageUtils;
import com.eldavik.im.core.util.ProfileFormatter;
import com.eldavik.im.function.profile.activity.ProfileActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 下班后活动成员列表的行：头像、昵称、年龄和职业；活动未结束时发起人可移除其他成员。
 */
public class AfterworkMembersViewHolder {

    /**
     * Holds the row's views plus the viewer's role flags; `bind` may be called many times on one
     * instance as rows are recycled.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final boolean isOwner;
        private final boolean eventEnded;
        private final String afterWorkId;
        private final ImageView avatarView;
        private final TextView nameView;
        private final TextView infoView;
        private final View removeButton;

        public ViewHolder(View itemView, boolean isOwner, boolean eventEnded, String afterWorkId) {
            super(itemView);
            this.isOwner = isOwner;
            this.eventEnded = eventEnded;
            this.afterWorkId = afterWorkId;
            avatarView = (ImageView) itemView.findViewById(R.id.img_member_avatar);
            nameView = (TextView) itemView.findViewById(R.id.txt_member_name);
            infoView = (TextView) itemView.findViewById(R.id.txt_member_info);
            removeButton = itemView.findViewById(R.id.btn_remove_member);
        }

        public void bind(final AfterworkMemberListResponse.Member member) {
            ImageLoader.getInstance().displayImage(ImageUtils.buildResizedImageUrl(member.avatar), avatarView);
            // The group nickname wins when it is non-null and non-empty; otherwise `nick_name` is
            // shown, even if that is null.
            String name = member.group_nick_name != null && !member.group_nick_name.isEmpty()
                    ? member.group_nick_name : member.nick_name;
            nameView.setText(name);
            // The info line starts as the formatted age string; " · " and the occupation name are
            // appended only when the formatter returns a non-empty name, so a member with no
            // occupation shows just the age.
            String info = itemView.getContext().getString(R.string.after_work_member_age, member.age);
            String occupation = ProfileFormatter.getOccupationName(member.occupation);
            if (occupation != null && !occupation.isEmpty()) {
                info = info + " · " + occupation;
            }
            infoView.setText(info);

            // Remove shows only for the event owner, only while the event is still running, and
            // never on the initiator's own row.
            boolean removable = isOwner && !eventEnded && !member.is_initiator;
            removeButton.setVisibility(removable ? View.VISIBLE : View.GONE);
            // Listeners are set even when the button is hidden, so each bind replaces the previous
            // member's captured uuid and a recycled row never acts on an old member.
            removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new RemoveMemberDialog(v.getContext(), afterWorkId, member.uuid).show();
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProfileActivity.start(v.getContext(), member.uuid);
                }
            });
        }
    }
}
