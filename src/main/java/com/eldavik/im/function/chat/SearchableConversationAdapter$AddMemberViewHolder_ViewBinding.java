/*
 * Binds the avatar, name and selection-marker views of an AddMemberViewHolder row and clears them
 * again on unbind.
 */
package com.eldavik.im.function.chat;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldavik.im.R;
import com.eldavik.im.base.widget.AsyncImageViewV2;

public class SearchableConversationAdapter$AddMemberViewHolder_ViewBinding<T extends SearchableConversationAdapter.AddMemberViewHolder> implements Unbinder {
    protected T target;
    @UiThread
    public SearchableConversationAdapter$AddMemberViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        // All three ids are required in the row view, and each must be of the stated class.
        target.imgIcon = Utils.findRequiredViewAsType(source, R.id.img_icon, "field 'imgIcon'", AsyncImageViewV2.class);
        target.txtName = Utils.findRequiredViewAsType(source, R.id.txt_name, "field 'txtName'", TextView.class);
        target.imgSelector = Utils.findRequiredViewAsType(source, R.id.img_selector, "field 'imgSelector'", ImageView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Calling unbind twice throws, since the first call sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.imgIcon = null;
        target.txtName = null;
        target.imgSelector = null;

        this.target = null;
    }
}
