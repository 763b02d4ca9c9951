/*
 * Connects a RecommendQeusViewHolder to its row view. It stores the question text view and the add
 * button in the holder, and routes add-button clicks to clickAdd through a
 * DebouncingOnClickListener, which drops clicks that arrive too close together. unbind clears the
 * target first, so a second call throws IllegalStateException; it then nulls the fields and
 * removes the click listener.
 */
package com.eldavik.im.function.me.adapter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldavik.im.R;

public final class RecommendSayhiQuesAdapter$RecommendQeusViewHolder_ViewBinding implements Unbinder {
    private RecommendSayhiQuesAdapter.RecommendQeusViewHolder target;

    /**
     * Kept so that unbind can detach the click listener after the holder's field has been nulled.
     */
    private View clickAddView;

    @UiThread
    public RecommendSayhiQuesAdapter$RecommendQeusViewHolder_ViewBinding(
        final RecommendSayhiQuesAdapter.RecommendQeusViewHolder target, View source) {
        this.target = target;

        target.mTxtQuestionContent = Utils.findRequiredViewAsType(source, R.id.txt_question_content,
            "field 'mTxtQuestionContent'", TextView.class);
        View view = Utils.findRequiredView(source, R.id.txt_add_question, "field 'mBtnAdd' and method 'clickAdd'");
        target.mBtnAdd = view;
        clickAddView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickAdd(v);
            }
        });
    }

    @Override
    public void unbind() {
        RecommendSayhiQuesAdapter.RecommendQeusViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTxtQuestionContent = null;
        target.mBtnAdd = null;

        clickAddView.setOnClickListener(null);
        clickAddView = null;
    }
}
