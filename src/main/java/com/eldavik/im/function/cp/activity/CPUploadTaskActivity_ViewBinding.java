/*
 * Binds the CPUploadTaskActivity fields to views in the given root and routes clicks on the image,
 * sharing toggle, help icon and complete button to the activity's handlers through ButterKnife's
 * DebouncingOnClickListener. The clickable views are kept in their own fields so unbind can remove
 * their listeners after clearing the activity fields. Unbind may run once; a second call throws.
 */
package com.eldavik.im.function.cp.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldavik.im.R;
import com.eldavik.im.base.widget.AsyncImageViewV2;

public class CPUploadTaskActivity_ViewBinding<T extends CPUploadTaskActivity>
        implements Unbinder {
    protected T target;

    /**
     * Held so unbind can remove the image click listener.
     */
    private View uploadImageView;

    private View syncToGroupView;

    private View questClickView;

    private View completeButtonView;

    @UiThread
    public CPUploadTaskActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.root = Utils.findRequiredView(source, R.id.root_view, "field 'root'");
        // Throws if upload_image is missing; the message names both the field and the click
        // handler.
        uploadImageView = Utils.findRequiredView(source, R.id.upload_image, "field 'uploadImage' and method 'onUploadImageClick'");
        target.uploadImage = Utils.castView(uploadImageView, R.id.upload_image, "field 'uploadImage'", AsyncImageViewV2.class);
        // DebouncingOnClickListener drops a click that arrives while an earlier one is still being
        // dispatched.
        uploadImageView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.onUploadImageClick(source);
            }
        });

        syncToGroupView = Utils.findRequiredView(source, R.id.sync_to_cp_group,
                "field 'syncToGroupText' and method 'onSyncToCPGroupClick'");
        target.syncToGroupText = Utils.castView(
                syncToGroupView, R.id.sync_to_cp_group, "field 'syncToGroupText'", TextView.class);
        syncToGroupView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.onSyncToCPGroupClick(source);
            }
        });

        // The help icon goes into both the activity field and this one; only this one is used to
        // remove its listener.
        questClickView = target.questView = Utils.findRequiredView(source, R.id.sync_to_cp_group_quest,
                "field 'questView' and method 'onSyncToCPGroupQuestClick'");
        questClickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.onSyncToCPGroupQuestClick(source);
            }
        });

        target.descEdtText = Utils.findRequiredViewAsType(source, R.id.desc_edit_text, "field 'descEdtText'", EditText.class);
        target.editCountText = Utils.findRequiredViewAsType(source, R.id.edit_count_text, "field 'editCountText'", TextView.class);
        // The complete button is looked up as a plain view, then cast to TextView for the field.
        completeButtonView = Utils.findRequiredView(source, R.id.complete_button, "field 'completeButton' and method 'onCompleteClic'");
        target.completeButton = Utils.castView(
                completeButtonView, R.id.complete_button, "field 'completeButton'", TextView.class);
        completeButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.onCompleteClic(source);
            }
        });

        // The tip view has no click handler, so only its field is set.
        target.tipLayout = Utils.findRequiredView(source, R.id.cp_upload_quest_tip, "field 'tipLayout'");
    }

    @Override
    public void unbind() {
        T target = this.target;
        // The target is nulled at the end of unbind, so a second call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.root = null;
        target.uploadImage = null;
        target.syncToGroupText = null;
        target.questView = null;
        target.descEdtText = null;
        target.editCountText = null;
        target.completeButton = null;
        target.tipLayout = null;

        // Listeners are removed so the views no longer call into the activity after unbind.
        uploadImageView.setOnClickListener(null);
        uploadImageView = null;
        syncToGroupView.setOnClickListener(null);
        syncToGroupView = null;
        questClickView.setOnClickListener(null);
        questClickView = null;
        completeButtonView.setOnClickListener(null);
        completeButtonView = null;

        this.target = null;
    }
}
