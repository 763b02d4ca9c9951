/*
 * Edits the smoking status with a BottomPickerDialog over the smoke_status tags instead of a
 * separate activity. The picked id is stored and dispatched from the dialog callback.
 */
package com.eldavik.im.function.profile.action;

import android.app.Activity;
import android.content.Intent;

import com.eldavik.im.R;
import com.eldavik.im.core.component.security.user.model.UserModifyInfo;
import com.eldavik.im.core.network.config.model.CommonTagModel;
import com.eldavik.im.function.info.BottomPickerDialog;

public class SmokingFieldEditor extends ProfileFieldEditor {

  // 吸烟(Smoking)
  public SmokingFieldEditor(UserModifyInfo userModifyInfo) {
    super(userModifyInfo);
  }

  @Override
  public void startEdit(Activity activity, String key, String value) {
    // Stays 0 when value is null and there is no info, or when value cannot be parsed as an
    // integer.
    Integer selectedSmoking = 0;
    if (value == null && getInfo() != null) {
      selectedSmoking = getInfo().getSmoking();
    } else {
      try {
        selectedSmoking = Integer.valueOf(value);
      } catch (NumberFormatException e) {
        e.printStackTrace();
      }
    }
    new BottomPickerDialog.Builder(activity)
        .setTitle(R.string.info_smoke_status)
        .setSelectedId(selectedSmoking)
        .setTagType("smoke_status")
        .setListener(new BottomPickerDialog.PickerListener() {
          @Override
          public void onSelected(CommonTagModel selectedTag) {
            if (getInfo() != null) {
              getInfo().setSmoking(selectedTag.id);
            }
            // The id is dispatched as decimal text, so id 2 becomes "2".
            dispatchValue(getKey(), String.valueOf(selectedTag.id));
          }

          // Cancelling leaves the stored and dispatched values untouched.
          @Override
          public void onCancel() {

          }
        }).show();
  }

  /**
   * Empty because no activity is started; the dialog listener handles the result.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {

  }


}
