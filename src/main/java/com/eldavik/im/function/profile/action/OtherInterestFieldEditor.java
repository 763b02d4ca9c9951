/*
 * Edits the free-text other interests, held as a JSON array of strings, through
 * OtherInterestActivity with request code 12. On a matching OK result it stores the returned list
 * in UserModifyInfo and dispatches it as a JSON array.
 */
package com.eldavik.im.function.profile.action;

import android.app.Activity;
import android.content.Intent;

import com.eldavik.im.core.component.security.user.model.UserModifyInfo;
import com.eldavik.im.function.info.activity.OtherInterestActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class OtherInterestFieldEditor extends ProfileFieldEditor {

  // 其他兴趣(other)

  public OtherInterestFieldEditor(UserModifyInfo userModifyInfo) {
    super(userModifyInfo);
  }

  @Override
  public void startEdit(Activity activity, String key, String value) {
    Intent intent = new Intent(activity, OtherInterestActivity.class);
    if (value == null) {
      if(getInfo() != null) {
        intent.putExtra("content_tag", getInfo().getOther());
      }
    } else {
      // Text that is not a JSON array leaves this list empty, and the empty list is still sent.
      ArrayList<String> tags = new ArrayList<>();
      try {
        JSONArray tagJson = new JSONArray(value);
        for (int i = 0; i < tagJson.length(); i++) {
          // optString never returns null, so every entry is kept, and non-string entries are
          // turned into text.
          if (tagJson.optString(i) != null) {
            tags.add(tagJson.optString(i));
          }
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
      intent.putExtra("content_tag", tags);
    }
    activity.startActivityForResult(intent, 12);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (resultCode == Activity.RESULT_OK && requestCode == 12) {
      ArrayList<String> otherTags = data.getStringArrayListExtra("result_tag");

      if (getInfo() != null) {
        getInfo().setOther(otherTags);
      }
      // The dispatched array keeps the order of the returned list.
      JSONArray interestValue = new JSONArray();
      for (String tag: otherTags) {
        interestValue.put(tag);
      }
      dispatchValue(getKey(), interestValue.toString());
    }
  }


}
