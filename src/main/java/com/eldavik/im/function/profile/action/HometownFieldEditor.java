/*
 * Edits the hometown profile field, held as a JSON object with country, province and city keys.
 * startEdit asks the host PermissionCheckActivity for location permission, then opens
 * EditHometownActivity with request code 8. It seeds that screen from the passed JSON or from the
 * stored UserModifyInfo. onActivityResult must receive the matching result; it copies the result
 * into that info and dispatches the rebuilt JSON. The static formatter turns the same JSON back
 * into display text.
 */
package com.eldavik.im.function.profile.action;

import android.app.Activity;
import android.content.Intent;

import com.eldavik.im.core.component.security.user.model.UserModifyInfo;
import com.eldavik.im.function.compat.PermissionCheckActivity;
import com.eldavik.im.function.compat.ToggleCallback;
import com.eldavik.im.function.info.hometown.EditHometownActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class HometownFieldEditor extends ProfileFieldEditor {

  /**
   * Joins country, province and city with no separator, so
   * {"country":"A","province":"B","city":"C"} gives "ABC". On text that is not a JSON object all
   * three stay null and the result is an empty string.
   */
  static public BaseEditor.Formatter locationParser = new BaseEditor.Formatter() {
    @Override
    public String format(String plainText) {
      String country = null;
      String province = null;
      String city = null;
      try {
        JSONObject locationJson = new JSONObject(plainText);
        country = locationJson.optString("country");
        province = locationJson.optString("province");
        city = locationJson.optString("city");
      } catch (JSONException e) {
        e.printStackTrace();
      }
      StringBuilder locationStringBuilder = new StringBuilder();
      if (country != null) {
        locationStringBuilder.append(country);
      }
      if (province != null) {
        locationStringBuilder.append(province);
      }
      if (city != null) {
        locationStringBuilder.append(city);
      }
      return locationStringBuilder.toString();
    }
  };

  public HometownFieldEditor(UserModifyInfo userModifyInfo) {
    super(userModifyInfo);
  }

  @Override
  public void startEdit(Activity activity, String key, String currentValue) {
    // A host that is not a PermissionCheckActivity gets no editor at all.
    if(activity instanceof PermissionCheckActivity) {
      final PermissionCheckActivity permissionCheckActivity = (PermissionCheckActivity) activity;
      permissionCheckActivity.requestLocationPermission(new ToggleCallback() {
        // The editor opens whatever the value of enabled, so a denied permission still leads to
        // EditHometownActivity.
        @Override
        public void onToggled(boolean enabled) {
          Intent intent = new Intent(permissionCheckActivity, EditHometownActivity.class);

          JSONObject locationJson = null;
          try {
            if (currentValue != null) {
              locationJson = new JSONObject(currentValue);
            }
          } catch (JSONException e) {
            e.printStackTrace();
          }

          // optString gives an empty string for a missing key, so the stored-info fallback is used
          // only when currentValue was null or failed to parse.
          if(locationJson != null && locationJson.optString("country") != null) {
            intent.putExtra("extra.country", locationJson.optString("country"));
          } else {
            // getInfo() may be null here; the extra is then null.
            intent.putExtra("extra.country", getInfo() != null ? getInfo().getCountry() : null);
          }
          if(locationJson != null && locationJson.optString("province") != null) {
            intent.putExtra("extra.province", locationJson.optString("province"));
          } else {
            intent.putExtra("extra.province", getInfo() != null ? getInfo().getProvince() : null);
          }
          if(locationJson != null && locationJson.optString("city") != null) {
            intent.putExtra("extra.city", locationJson.optString("city"));
          } else {
            intent.putExtra("extra.city", getInfo() != null ? getInfo().getCity() : null);
          }

          permissionCheckActivity.startActivityForResult(intent, 8);
        }
      });
    }

  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Request code 8 must match the one used in startEdit; results for other editors are ignored.
    if (resultCode == Activity.RESULT_OK && requestCode == 8) {
      String country = data.getStringExtra("extra.country");
      String province = data.getStringExtra("extra.province");
      String city = data.getStringExtra("extra.city");

      // 重新设置值
      if (getInfo() != null) {
        getInfo().setCountry(country);
        getInfo().setProvince(province);
        getInfo().setCity(city);
      }
      // A null country is left out of the JSON, since put drops a key given null, while a null
      // province or city becomes an empty string.
      JSONObject locationJson = new JSONObject();
      try {
        locationJson.put("country", country);
        locationJson.put("province", province == null ? "" : province);
        locationJson.put("city", city == null ? "" : city);
      } catch (JSONException e) {
        e.printStackTrace();
      }
      dispatchValue(getKey(), locationJson.toString());
    }
  }

}
