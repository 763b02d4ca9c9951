/*
 * Fills the five view fields of a SayhiInputViewHolder by looking up their ids in a source view,
 * and clears them again on unbind. Each lookup is a required one that names its field for the
 * failure message, and the title and input fields are cast to TextView and EditText.
 */
package com.eldavik.im.function.conversation.widget;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldavik.im.R;

public class SayhiInputViewHolder_ViewBinding<T extends SayhiInputViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public SayhiInputViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mInputArea = Utils.findRequiredView(source, R.id.input_answer_area, "field 'mInputArea'");
    target.mTxtAnswerTitle = Utils.findRequiredViewAsType(source, R.id.txt_input_answer_title, "field 'mTxtAnswerTitle'", TextView.class);
    target.mEdtAnswerInput = Utils.findRequiredViewAsType(source, R.id.edt_input_answer, "field 'mEdtAnswerInput'", EditText.class);
    target.mBtnSubmit = Utils.findRequiredView(source, R.id.btn_submit, "field 'mBtnSubmit'");
    target.mBtnBack = Utils.findRequiredView(source, R.id.img_close_input, "field 'mBtnBack'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mInputArea = null;
    target.mTxtAnswerTitle = null;
    target.mEdtAnswerInput = null;
    target.mBtnSubmit = null;
    target.mBtnBack = null;

    // Clearing target here is what makes a repeated unbind throw IllegalStateException.
    this.target = null;
  }
}
