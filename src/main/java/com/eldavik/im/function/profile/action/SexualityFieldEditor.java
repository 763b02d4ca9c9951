/*
 * Edits sexuality as an integer together with a sex_settings list, using EditSexualityActivity
 * with request code 13. A matching OK result updates both in UserModifyInfo and dispatches two
 * values.
 */
package com.eldavik.im.function.profile.action;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.component.security.user.model.UserModifyInfo;
import com.eldavik.im.function.info.activity.EditSexualityActivity;

import java.util.ArrayList;

public class SexualityFieldEditor extends ProfileFieldEditor {

  // 性取向(Sexuality)
  public SexualityFieldEditor(UserModifyInfo userModifyInfo) {
    super(userModifyInfo);
  }

  @Override
  public void startEdit(Activity activity, String key, String value) {
    Intent intent = new Intent(activity, EditSexualityActivity.class);
    if (value == null && getInfo() != null) {
      intent.putExtra("sexuality", getInfo().getSexuality());
      intent.putExtra("sex_settings", getInfo().getSexSettings());
    } else {
      // Integer.valueOf throws NumberFormatException on null or non-numeric text, so such a value
      // opens the editor with 0.
      int sexuality = 0;
      try {
        sexuality = Integer.valueOf(value);
      } catch (NumberFormatException e) {
        e.printStackTrace();
      }
      intent.putExtra("sexuality", sexuality);
      // On this path the settings come from the current user held by UserManager, copied into a
      // new list.
      intent.putExtra("sex_settings", new ArrayList<>(UserManager.getInstance().getCurrentUser().getSexSettings()));
    }
    activity.startActivityForResult(intent, 13);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if(resultCode == Activity.RESULT_OK && requestCode == 13){
      int sexuality = data.getIntExtra("sexuality", 0);
      if (getInfo() != null) {
        getInfo().setSexuality(sexuality);
      }

      ArrayList<Integer> sexSettings = data.getIntegerArrayListExtra("sex_settings");
      if (getInfo() != null) {
        getInfo().setSexSettings(sexSettings);
      }

      dispatchValue(getKey(), String.valueOf(sexuality));
      // Dispatched under a fixed key rather than getKey(); a list [1, 2] becomes "[1,2]".
      dispatchValue("sex_settings", new Gson().toJson(sexSettings));
    }
  }


}
