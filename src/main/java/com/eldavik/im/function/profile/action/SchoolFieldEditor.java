/*
 * Edits the school history, a JSON array of objects with name, entrance_year, graduate_year,
 * profession and education_background. startEdit opens EditSchoolActivity with request code 6 and
 * the current schools. It parses them with Gson from the passed value or takes them from
 * UserModifyInfo. onActivityResult stores the returned list and dispatches it re-encoded with
 * org.json. The static formatter reads the same array back into a list of names for display.
 */
package com.eldavik.im.function.profile.action;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.eldavik.im.core.component.security.user.model.UserModifyInfo;
import com.eldavik.im.function.info.school.EditSchoolActivity;
import com.eldavik.im.function.info.school.School;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolFieldEditor extends ProfileFieldEditor {

  /**
   * Keeps each name once, in first-seen order, joined by commas: names A, B, A give "A,B". Text
   * that is not a JSON array is returned unchanged.
   */
  static public BaseEditor.Formatter schoolParser = new BaseEditor.Formatter() {
    @Override
    public String format(String plainText) {
      try {
        List<String> schoolNames = new ArrayList<>();
        JSONArray schoolArray = new JSONArray(plainText);
        for (int i = 0; i < schoolArray.length(); i ++) {
          JSONObject schoolJson = (JSONObject) schoolArray.opt(i);
          String name = schoolJson.optString("name");
          if (name != null) {
            schoolNames.add(name);
          }
        }
        Set<String> uniqueSchoolNames = new LinkedHashSet<>(schoolNames);
        return TextUtils.join(",", uniqueSchoolNames.toArray());
      } catch (JSONException e) {
        e.printStackTrace();
      }
      return plainText;
    }
  };

  public SchoolFieldEditor(UserModifyInfo userModifyInfo) {
    super(userModifyInfo);
  }

  @Override
  public void startEdit(Activity activity, String key, String value) {
    Intent intent = new Intent(activity, EditSchoolActivity.class);
    if (value == null) {
      if (getInfo() != null) {
        intent.putParcelableArrayListExtra("content_tag", getInfo().getSchools());
      }
    } else {
      Gson gson = new Gson();
      // The cast below depends on Gson building an ArrayList for a List type, which is its
      // default.
      List<School> schools = gson.fromJson(value, new TypeToken<List<School>>(){}.getType());
      // If Gson returns null, as it does for a null JSON literal, no content_tag extra is sent.
      if (schools != null) {
        intent.putParcelableArrayListExtra("content_tag", (ArrayList<? extends Parcelable>) schools);
      }
    }

    activity.startActivityForResult(intent, 6);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if(resultCode == Activity.RESULT_OK && requestCode == 6){
      ArrayList<School> schoolList = data.getParcelableArrayListExtra("result_tag");

      if (getInfo() != null) {
        getInfo().setSchools(schoolList);
      }
      // 将'学校名称','入学时间','毕业时间','专业','教育背景'拼成字符串
      JSONArray schoolArray = new JSONArray();
      for (School school : schoolList) {
        JSONObject schoolJson = new JSONObject();
        try {
          // These keys match the ones the formatter reads, so the dispatched string can be shown
          // by schoolParser and passed back into startEdit.
          schoolJson.put("name", school.name);
          schoolJson.put("entrance_year", school.entrance_year);
          schoolJson.put("graduate_year", school.graduate_year);
          schoolJson.put("profession", school.profession);
          schoolJson.put("education_background", school.education_background);
          schoolArray.put(schoolJson);
        } catch (JSONException e) {
          e.printStackTrace();
        }

      }
      dispatchValue(getKey(), schoolArray.toString());
    }

  }

}
