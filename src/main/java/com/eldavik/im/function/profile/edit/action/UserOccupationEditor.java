/*
 * Opens the job picker for the occupation field. When the picker answers, the chosen id is stored
 * on the user info and dispatched as the field's new value. startEdit launches the picker for a
 * result, so the host must forward its onActivityResult here, or the value never arrives.
 */
package com.eldavik.im.function.profile.edit.action;

import android.app.Activity;
import android.content.Intent;

import com.eldavik.im.core.component.security.user.model.UserModifyInfo;
import com.eldavik.im.function.info.activity.EditJobActivity;
import com.eldavik.im.function.profile.action.ProfileFieldEditor;

/**
 * Edits the job (user occupation id) through the job list, request code 4 as in the profile
 * editor. The list answers with the chosen id in "result_tag_id".
 */
public class UserOccupationEditor extends ProfileFieldEditor {

    private static final int REQUEST_JOB = 4;

    public UserOccupationEditor(UserModifyInfo info) {
        super(info);
    }

    @Override
    public void startEdit(Activity activity, String key, String value) {
        // -1 is sent to the picker when no current id is known: either the value is null and there
        // is no user info, or the value is not a number.
        int current = -1;
        if (value == null && getUserInfo() != null) {
            current = getUserInfo().getUser_occupation_id();
        } else if (value != null) {
            try {
                current = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        Intent intent = new Intent(activity, EditJobActivity.class);
        intent.putExtra("content_tag", current);
        activity.startActivityForResult(intent, REQUEST_JOB);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_JOB || resultCode != Activity.RESULT_OK || data == null
                || !data.hasExtra("result_tag_id")) {
            return;
        }
        // hasExtra was already checked, so the default of 0 is never used.
        int id = data.getIntExtra("result_tag_id", 0);
        if (getUserInfo() != null) {
            getUserInfo().setUser_occupation_id(id);
        }
        // The value is dispatched even when no user info is attached.
        dispatchValue(getKey(), String.valueOf(id));
    }
}
