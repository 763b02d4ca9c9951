/*
 * Lists private conversations as rows with an avatar, a title and a selection marker. The marker
 * shows whether each item is in the selectedMembers list supplied by the caller. That list is read
 * on every bind, so a change shows only once the caller rebinds the affected rows.
 */
package com.eldavik.im.function.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eldavik.im.R;
import com.eldavik.im.base.widget.AsyncImageViewV2;
import com.eldavik.im.base.widget.DataRecyclerAdapter;

import java.util.List;

public class SearchableConversationAdapter extends DataRecyclerAdapter<PrivateConversationItem> {
    /**
     * Kept by reference, not copied, so the caller's edits are seen on the next bind; membership
     * is tested with contains, that is, by the items' equals.
     */
    private List<PrivateConversationItem> selectedMembers;

    public SearchableConversationAdapter(Context context, List<PrivateConversationItem> data, List<PrivateConversationItem> selectedMembers) {
        super(context, data);
        this.selectedMembers = selectedMembers;
    }

    @Override
    protected ItemHolder<PrivateConversationItem> inflateItemHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        View itemView = inflater.inflate(R.layout.item_invite_group_member, parent, false);
        return new AddMemberViewHolder(itemView);
    }

    class AddMemberViewHolder extends ItemHolder<PrivateConversationItem> {
        @BindView(R.id.img_icon)
        AsyncImageViewV2 imgIcon;
        @BindView(R.id.txt_name)
        TextView txtName;
        @BindView(R.id.img_selector)
        ImageView imgSelector;

        public AddMemberViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initView(View view) {
            ButterKnife.bind(this, view);
        }

        @Override
        protected void bindItem(Context context, int position, PrivateConversationItem item) {
            // Rows whose item or conversation is null are left unbound and keep whatever a
            // recycled view showed before.
            if (item == null || item.getConversation() == null) {
                return;
            }
            imgIcon.loadImage(item.getAvatarUrl());
            txtName.setText(item.getTitle());
            imgSelector.setSelected(selectedMembers.contains(item));
        }
    }
}
