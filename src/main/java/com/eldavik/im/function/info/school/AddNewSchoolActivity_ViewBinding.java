/*
 * Wires each annotated view field of AddNewSchoolActivity by looking up its id in the source view,
 * and clears every one of those fields again on unbind.
 */
package com.eldavik.im.function.info.school;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldavik.im.R;
import com.eldavik.im.function.info.widget.InfoItemView;

public class AddNewSchoolActivity_ViewBinding<T extends AddNewSchoolActivity> implements Unbinder {
  protected T target;

  @UiThread
  public AddNewSchoolActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredView throws when the id is missing from the layout, naming the field in the
    // message. The AsType variants also check that the view has the expected class.
    target.backButton = Utils.findRequiredView(source, R.id.toolbar_back, "field 'backButton'");
    target.saveButton = Utils.findRequiredViewAsType(source, R.id.toolbar_save, "field 'saveButton'", TextView.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'titleText'", TextView.class);
    target.editEducation = Utils.findRequiredViewAsType(source, R.id.add_school_education_level, "field 'editEducation'", InfoItemView.class);
    target.editYear = Utils.findRequiredViewAsType(source, R.id.add_school_study_year, "field 'editYear'", InfoItemView.class);
    target.editMajor = Utils.findRequiredViewAsType(source, R.id.add_school_major, "field 'editMajor'", InfoItemView.class);
    target.majorEditText = Utils.findRequiredViewAsType(source, R.id.add_school_major_edit_text, "field 'majorEditText'", EditText.class);
    target.majorEditTextLimit = Utils.findRequiredViewAsType(source, R.id.add_school_major_edit_text_limit, "field 'majorEditTextLimit'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    // The target is cleared last. A second unbind therefore hits the null check and throws instead
    // of repeating the work.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.backButton = null;
    target.saveButton = null;
    target.titleText = null;
    target.editEducation = null;
    target.editYear = null;
    target.editMajor = null;
    target.majorEditText = null;
    target.majorEditTextLimit = null;

    this.target = null;
  }
}
