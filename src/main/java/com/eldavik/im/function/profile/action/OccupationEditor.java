/*
 * Edits occupation by opening a separate screen with the current occupation id. On an OK result
 * with request code 11, the returned id is stored on the user info and dispatched as a string.
 */
package com.eldavik.im.function.profile.action;

import android.app.Activity;
import android.content.Intent;

import com.eldavik.im.core.component.security.user.model.UserModifyInfo;
import com.eldavik.im.function.info.activity.EditOccupationActivity;

public class OccupationEditor extends ProfileFieldEditor{
    public OccupationEditor(UserModifyInfo info) {
        super(info);
    }

    @Override
    public void startEdit(Activity activity, String key, String value) {
        Intent intent = new Intent(activity, EditOccupationActivity.class);
        // The screen starts at id 0 when the value is not a number, or is null with no user info.
        int occupation = 0;
        if (value == null && getUserInfo() != null) {
            occupation = getUserInfo().getOccupation();
        } else {
            try {
                occupation = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        intent.putExtra("content_tag", occupation);
        activity.startActivityForResult(intent, 11);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 11:
                if (resultCode == Activity.RESULT_OK) {
                    String result = data.getStringExtra("result_tag");
                    // A result without the id extra yields 0, which is then stored and dispatched
                    // like any other id.
                    int occupationId = data.getIntExtra("result_tag_id", 0);
                    if (getUserInfo() != null) {
                        getUserInfo().setOccupation(occupationId);
                    }
                    dispatchValue(getKey(), String.valueOf(occupationId));

                }
                break;
        }
    }
}
