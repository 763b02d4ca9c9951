/*
 * Starts the tag screen with the current tags, taken from the JSON value when one is given and
 * otherwise from the UserModifyInfo. On an OK result it stores the returned list in that info and
 * dispatches the list as a JSON array string.
 */
package com.eldavik.im.function.profile.action;

import android.app.Activity;
import android.content.Intent;

import com.eldavik.im.core.component.security.user.model.UserModifyInfo;
import com.eldavik.im.function.info.activity.EditMyTagActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Edits "my tags" (the words the user describes themself with) in the tag screen, which allows
 * at most five; the value is a JSON array of the tags.
 */
public class UserDescTagsEditor extends ProfileFieldEditor {

    private static final int REQUEST_TAGS = 15;

    public UserDescTagsEditor(UserModifyInfo info) {
        super(info);
    }

    @Override
    public void startEdit(Activity activity, String key, String value) {
        Intent intent = new Intent(activity, EditMyTagActivity.class);
        // A null value falls back to the info's list; if there is no info, the screen gets no
        // content_tag extra.
        if (value == null) {
            if (getUserInfo() != null) {
                intent.putStringArrayListExtra("content_tag", getUserInfo().getUserDescTags());
            }
        } else {
            ArrayList<String> tags = new ArrayList<>();
            try {
                JSONArray json = new JSONArray(value);
                for (int i = 0; i < json.length(); i++) {
                    tags.add(json.optString(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            intent.putStringArrayListExtra("content_tag", tags);
        }
        activity.startActivityForResult(intent, REQUEST_TAGS);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_TAGS || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        ArrayList<String> tags = data.getStringArrayListExtra("result_tag");
        if (tags == null) {
            // A missing result list counts as empty, so the tags are cleared rather than kept; for
            // example, ["a","b"] dispatches as ["a","b"], and no list dispatches as [].
            tags = new ArrayList<>();
        }
        if (getUserInfo() != null) {
            getUserInfo().setUserDescTags(tags);
        }
        JSONArray json = new JSONArray();
        for (String tag : tags) {
            json.put(tag);
        }
        dispatchValue(getKey(), json.toString());
    }
}
