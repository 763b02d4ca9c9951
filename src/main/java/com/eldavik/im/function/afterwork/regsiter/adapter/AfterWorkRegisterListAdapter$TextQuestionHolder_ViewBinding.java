/*
 * Binds the text answer row. The label, title, answer field, character counter and both image
 * views are found by id. Each image view gets a click listener routed to the holder: one for
 * adding an image and one for the already added image. The binder keeps both clicked views so that
 * unbind can detach their listeners after nulling the holder fields. Calling unbind twice throws.
 */
package com.eldavik.im.function.afterwork.regsiter.adapter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldavik.im.R;
import com.eldavik.im.base.widget.AsyncImageViewV2;

public class AfterWorkRegisterListAdapter$TextQuestionHolder_ViewBinding<T extends AfterWorkRegisterListAdapter.TextQuestionHolder> implements Unbinder {
    protected T target;

    /**
     * Held only so that unbind can detach the add image click listener.
     */
    private View addImageView;

    /**
     * Held only so that unbind can detach the listener on the already added image.
     */
    private View addedImageView;

    @UiThread
    public AfterWorkRegisterListAdapter$TextQuestionHolder_ViewBinding(final T target, View source) {
        this.target = target;

        target.requiredLabel = Utils.findRequiredViewAsType(source, R.id.required_label, "field 'requiredLabel'", TextView.class);
        target.questionTitle = Utils.findRequiredViewAsType(source, R.id.question_title, "field 'questionTitle'", TextView.class);
        target.questionAnswerText = Utils.findRequiredViewAsType(source, R.id.question_answer_text, "field 'questionAnswerText'", EditText.class);

        // Found once and used both for the field cast and for the click wiring; a missing or
        // wrongly typed view fails here with this description.
        View view = Utils.findRequiredView(source, R.id.question_to_add_image, "field 'questionToAddImage' and method 'onAddImageClicked'");
        target.questionToAddImage = Utils.castView(view, R.id.question_to_add_image, "field 'questionToAddImage'", ImageView.class);
        addImageView = view;
        // The clicked view is passed on, but the holder uses its own adapter position rather than
        // the view to decide which row asked for a picture.
        addImageView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAddImageClicked(v);
            }
        });

        View addedView = Utils.findRequiredView(source, R.id.question_added_image, "field 'questionAddedImage' and method 'onAddedImageClicked'");
        target.questionAddedImage = Utils.castView(addedView, R.id.question_added_image, "field 'questionAddedImage'", AsyncImageViewV2.class);
        addedImageView = addedView;
        // A tap on the attached picture opens the holder's delete menu for it.
        addedImageView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAddedImageClicked(v);
            }
        });

        target.questionAnswerTextCount = Utils.findRequiredViewAsType(source, R.id.question_answer_text_count, "field 'questionAnswerTextCount'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.requiredLabel = null;
        target.questionTitle = null;
        target.questionAnswerText = null;
        target.questionToAddImage = null;
        target.questionAddedImage = null;
        target.questionAnswerTextCount = null;

        // Each listener is removed before its view reference is dropped, because the anonymous
        // listeners hold the target holder.
        addImageView.setOnClickListener(null);
        addImageView = null;
        addedImageView.setOnClickListener(null);
        addedImageView = null;

        this.target = null;
    }
}
