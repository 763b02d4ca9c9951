/*
 * Binds ConversationActivityV2's annotated view fields and click handlers to a root view, and
 * undoes that on unbind. The constructor finds each required view by id, casts it to the field's
 * type and stores it on the target, then wires the back arrow and more button to clickBack and
 * clickMore through debouncing listeners. unbind clears those fields and listeners and drops the
 * target, so a second call returns at once.
 */
package com.eldavik.im.function.conversation.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldavik.im.R;
import com.eldavik.im.base.widget.AsyncImageViewV2;

public class ConversationActivityV2_ViewBinding<T extends ConversationActivityV2>
        implements Unbinder {
    protected T target;
    /**
     * The two clickable views are kept so unbind can remove their listeners.
     */
    private View backArrowView;
    private View moreView;

    @UiThread
    public ConversationActivityV2_ViewBinding(final T target, View source) {
        this.target = target;

        // findRequiredView fails with the given description if the id is absent from source, so
        // every bound id must exist in the layout.
        View backArrowButton = Utils.findRequiredView(source, R.id.back_arrow, "field 'backArrow' and method 'clickBack'");
        target.backArrow = Utils.castView(backArrowButton, R.id.back_arrow, "field 'backArrow'", ImageView.class);
        backArrowView = backArrowButton;
        // DebouncingOnClickListener forwards taps to doClick while suppressing rapid repeats.
        backArrowView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickBack(v);
            }
        });
        target.imvUserAvatar = Utils.findRequiredViewAsType(source, R.id.imv_user_avatar, "field 'imvUserAvatar'", AsyncImageViewV2.class);

        View moreButton = Utils.findRequiredView(source, R.id.imv_conversation_more, "field 'imvConversationMore' and method 'clickMore'");
        target.imvConversationMore = Utils.castView(moreButton, R.id.imv_conversation_more, "field 'imvConversationMore'", ImageView.class);
        moreView = moreButton;
        moreView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickMore(v);
            }
        });

        target.txtUserName = Utils.findRequiredViewAsType(source, R.id.txt_user_name, "field 'txtUserName'", TextView.class);
        target.txtSubTitle = Utils.findRequiredViewAsType(source, R.id.txt_active_time, "field 'txtSubTitle'", TextView.class);
        target.txtCenterTitle = Utils.findRequiredViewAsType(source, R.id.txt_center_title, "field 'txtCenterTitle'", TextView.class);
        target.flBannerContainer = Utils.findRequiredViewAsType(source, R.id.fl_banner_container, "field 'flBannerContainer'", FrameLayout.class);
        target.mIconMenu1 = Utils.findRequiredViewAsType(source, R.id.icon_menu1, "field 'mIconMenu1'", ImageView.class);
    }

    @Override
    public void unbind() {
        // The null check on this local copy identifies a binding that has already been unbound.
        T target = this.target;
        if (target == null) {
            return;
        }
        target.backArrow = null;
        target.imvUserAvatar = null;
        target.imvConversationMore = null;
        target.txtUserName = null;
        target.txtSubTitle = null;
        target.txtCenterTitle = null;
        target.flBannerContainer = null;
        target.mIconMenu1 = null;

        backArrowView.setOnClickListener(null);
        backArrowView = null;
        moreView.setOnClickListener(null);
        moreView = null;

        this.target = null;
    }

}
