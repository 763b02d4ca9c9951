/*
 * Connects a SearchItemViewHolder to its row layout. The constructor looks up each view by id,
 * stores it in the holder's fields, and wires the avatar to clickAvatar through a debounced
 * listener. unbind reverses this: it nulls every field, removes the avatar listener and drops the
 * target, after which a second unbind throws. Construction is marked for the UI thread, and unbind
 * may run at most once.
 */
package com.eldavik.im.function.afterwork.search.view;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldavik.im.R;
import com.eldavik.im.base.widget.AsyncImageViewV2;

public class SearchItemViewHolder_ViewBinding<T extends SearchItemViewHolder> implements Unbinder {
    /**
     * The holder being filled; unbind sets it to null, and that null is how a repeated unbind is
     * detected.
     */
    protected T target;
    /**
     * Kept apart from target.imgUserAvatar so that unbind can still detach the click listener
     * after clearing the holder's field.
     */
    private View avatarView;

    @UiThread
    public SearchItemViewHolder_ViewBinding(final T target, View source) {
        this.target = target;

        View view;

        // findRequiredView throws IllegalStateException when the id is missing, and uses the
        // description string in its message. This view backs both a field and a click method, so
        // it is looked up once and reused.
        view = Utils.findRequiredView(source, R.id.img_user_avatar, "field 'imgUserAvatar' and method 'clickAvatar'");
        // castView checks the found view against AsyncImageViewV2 and throws IllegalStateException
        // naming the field if the layout holds a different type.
        target.imgUserAvatar = Utils.castView(view, R.id.img_user_avatar, "field 'imgUserAvatar'", AsyncImageViewV2.class);
        avatarView = view;
        // DebouncingOnClickListener drops a tap that arrives before the previous one has been
        // handled, so a quick double tap runs clickAvatar once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickAvatar(v);
            }
        });

        // Each remaining field uses findRequiredViewAsType, which combines the lookup and the type
        // check and fails the same way for a missing or mistyped view.
        target.txtUserName = Utils.findRequiredViewAsType(source, R.id.txt_user_name, "field 'txtUserName'", TextView.class);
        target.llUserNameArea = Utils.findRequiredViewAsType(source, R.id.ll_user_name_area, "field 'llUserNameArea'", LinearLayout.class);
        target.txtOwnerIntro = Utils.findRequiredViewAsType(source, R.id.txt_owner_intro, "field 'txtOwnerIntro'", TextView.class);
        target.txtOwnerFitness = Utils.findRequiredViewAsType(source, R.id.txt_owner_fitness, "field 'txtOwnerFitness'", TextView.class);
        target.txtActivityTitle = Utils.findRequiredViewAsType(source, R.id.txt_activity_title, "field 'txtActivityTitle'", TextView.class);
        target.txtActivityCategory = Utils.findRequiredViewAsType(source, R.id.txt_activity_category, "field 'txtActivityCategory'", TextView.class);
        target.txtActivityTime = Utils.findRequiredViewAsType(source, R.id.txt_activity_time, "field 'txtActivityTime'", TextView.class);
        target.txtActivityCity = Utils.findRequiredViewAsType(source, R.id.txt_activity_city, "field 'txtActivityCity'", TextView.class);
        target.rvActivityTags = Utils.findRequiredViewAsType(source, R.id.rv_activity_tags, "field 'rvActivityTags'", RecyclerView.class);
        target.imgGroupMember1 = Utils.findRequiredViewAsType(source, R.id.img_group_member_1, "field 'imgGroupMember1'", AsyncImageViewV2.class);
        target.imgGroupMember2 = Utils.findRequiredViewAsType(source, R.id.img_group_member_2, "field 'imgGroupMember2'", AsyncImageViewV2.class);
        target.imgGroupMember3 = Utils.findRequiredViewAsType(source, R.id.img_group_member_3, "field 'imgGroupMember3'", AsyncImageViewV2.class);
        target.rlActivityArea = Utils.findRequiredViewAsType(source, R.id.rl_activity_area, "field 'rlActivityArea'", RelativeLayout.class);
        target.imgAfterWorkAreaBg = Utils.findRequiredViewAsType(source, R.id.img_after_work_area_bg, "field 'imgAfterWorkAreaBg'", AsyncImageViewV2.class);
        target.txtTotalCount = Utils.findRequiredViewAsType(source, R.id.txt_activity_member_total_count, "field 'txtTotalCount'", TextView.class);
        target.txtMaleCount = Utils.findRequiredViewAsType(source, R.id.txt_activity_member_male_count, "field 'txtMaleCount'", TextView.class);
        target.txtFemaleCount = Utils.findRequiredViewAsType(source, R.id.txt_activity_member_female_count, "field 'txtFemaleCount'", TextView.class);
        target.txtAge = Utils.findRequiredViewAsType(source, R.id.txt_activity_member_average_age, "field 'txtAge'", TextView.class);
        // membersIconArea and newEventMark are kept as plain View, so only their presence is
        // required, not a particular type.
        target.membersIconArea = Utils.findRequiredView(source, R.id.members_icon_area, "field 'membersIconArea'");
        target.imgGender = Utils.findRequiredViewAsType(source, R.id.img_gender_icon, "field 'imgGender'", ImageView.class);
        target.newEventMark = Utils.findRequiredView(source, R.id.img_mark_new, "field 'newEventMark'");
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Calling unbind a second time throws instead of silently doing nothing, because the last
        // step below clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling each field releases the holder's references to the row's views.
        target.imgUserAvatar = null;
        target.txtUserName = null;
        target.llUserNameArea = null;
        target.txtOwnerIntro = null;
        target.txtOwnerFitness = null;
        target.txtActivityTitle = null;
        target.txtActivityCategory = null;
        target.txtActivityTime = null;
        target.txtActivityCity = null;
        target.rvActivityTags = null;
        target.imgGroupMember1 = null;
        target.imgGroupMember2 = null;
        target.imgGroupMember3 = null;
        target.rlActivityArea = null;
        target.imgAfterWorkAreaBg = null;
        target.txtTotalCount = null;
        target.txtMaleCount = null;
        target.txtFemaleCount = null;
        target.txtAge = null;
        target.membersIconArea = null;
        target.imgGender = null;
        target.newEventMark = null;

        // The listener is removed before the reference is dropped; after that the avatar view no
        // longer holds the anonymous listener, which refers to the target.
        avatarView.setOnClickListener(null);
        avatarView = null;

        this.target = null;
    }
}
