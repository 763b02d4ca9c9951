/*
 * Wires a MyQuesViewHolder to its row view: the constructor looks up five views by id and stores
 * them in the holder's fields, and unbind nulls those fields and drops the target. Lookups use
 * ButterKnife's required-view helpers, which throw if an id is missing from the layout. A second
 * unbind throws IllegalStateException, since target is already null.
 */
package com.eldavik.im.function.me.adapter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldavik.im.R;

public class MySayhiQuesAdapter$MyQuesViewHolder_ViewBinding<T extends MySayhiQuesAdapter.MyQuesViewHolder> implements
    Unbinder {
    protected T target;

    @UiThread
    public MySayhiQuesAdapter$MyQuesViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.mTxtNumber = Utils.findRequiredViewAsType(source, R.id.txt_number, "field 'mTxtNumber'", TextView.class);
        target.mTxtQuestionContent = Utils.findRequiredViewAsType(source, R.id.txt_question_content,
            "field 'mTxtQuestionContent'", TextView.class);
        // These three are stored as plain View, so no type cast is checked for them.
        target.mRlContentArea = Utils.findRequiredView(source, R.id.rl_content_area, "field 'mRlContentArea'");
        target.mSortImg = Utils.findRequiredView(source, R.id.img_sort_question_indicator, "field 'mSortImg'");
        target.mRightImg = Utils.findRequiredView(source, R.id.img_ques_right, "field 'mRightImg'");
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTxtNumber = null;
        target.mTxtQuestionContent = null;
        target.mRlContentArea = null;
        target.mSortImg = null;
        target.mRightImg = null;

        this.target = null;
    }
}
