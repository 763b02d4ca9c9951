/*
 * Edits the company list by opening a separate screen that starts with the current list. When that
 * screen returns OK, the result is stored on the user info and dispatched as a JSON array of
 * objects with tag_id, name and position. The static formatter reduces such an array to a
 * comma-separated list of distinct names for display. Request code 5 ties the screen's result back
 * to this editor, because the manager forwards every result to all editors.
 */
package com.eldavik.im.function.profile.action;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.eldavik.im.core.component.security.user.model.UserModifyInfo;
import com.eldavik.im.function.info.company.Company;
import com.eldavik.im.function.info.company.EditCompanyActivity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompanyEditor extends ProfileFieldEditor{
    /**
     * Duplicate names are dropped and first-seen order is kept by LinkedHashSet: names A, B, A
     * become "A,B". Input that is not a JSON array is returned unchanged.
     */
    public static Formatter companyFormatter = new Formatter() {
        @Override
        public String format(String src) {
            try {
                List<String> tagNames = new ArrayList<>();
                JSONArray companyList = new JSONArray(src);
                for (int i = 0; i < companyList.length(); i++) {
                    String tagName = ((JSONObject) companyList.opt(i)).optString("name");
                    if (tagName != null) {
                        tagNames.add(tagName);
                    }
                }
                src = TextUtils.join(",", new LinkedHashSet<>(tagNames).toArray());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return src;
        }
    };

    public CompanyEditor(UserModifyInfo info) {
        super(info);
    }

    @Override
    public void startEdit(Activity activity, String key, String value) {
        Intent intent = new Intent(activity, EditCompanyActivity.class);
        // With no draft value, the stored companies seed the screen. Otherwise the value is parsed
        // as the same JSON shape that onActivityResult dispatches.
        if (value == null) {
            if (getUserInfo() != null) {
                intent.putParcelableArrayListExtra("content_tag", (ArrayList<? extends Parcelable>) getUserInfo().getCompanies());
            }

        } else {
            List<Company> list = new Gson().fromJson(value, new TypeToken<List<Company>>() {
            }.getType());
            if (list != null) {
                intent.putParcelableArrayListExtra("content_tag", (ArrayList<? extends Parcelable>) list);
            }
        }
        // Request code 5 must match the case in onActivityResult.
        activity.startActivityForResult(intent, 5);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every editor receives every result, so the request code filters out screens opened by
        // other editors.
        switch (requestCode) {
            case 5:
                if (resultCode == Activity.RESULT_OK) {
                    ArrayList<Company> result = data.getParcelableArrayListExtra("result_tag");
                    if (getUserInfo() != null) {
                        getUserInfo().setCompanies(result);
                    }

                    // Each company is serialized on its own; one that throws JSONException is left
                    // out and the rest are still dispatched.
                    JSONArray jcompanies = new JSONArray();
                    for (Company c : result) {
                        JSONObject jcompany = new JSONObject();
                        try {
                            jcompany.put("tag_id", c.tag_id);
                            jcompany.put("name", c.getName());
                            jcompany.put("position", c.position);
                            jcompanies.put(jcompany);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    dispatchValue(getKey(), jcompanies.toString());
                }
                break;
        }
    }
}
