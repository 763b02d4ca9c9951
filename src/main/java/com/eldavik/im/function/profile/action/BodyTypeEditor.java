/*
 * Shows a bottom picker of body_type tags with the current id selected. The picked tag id is
 * stored on the shared user info and dispatched as a decimal string.
 */
package com.eldavik.im.function.profile.action;

import android.app.Activity;
import android.content.Intent;

import com.eldavik.im.R;
import com.eldavik.im.core.component.security.user.model.UserModifyInfo;
import com.eldavik.im.core.network.config.model.CommonTagModel;
import com.eldavik.im.function.info.BottomPickerDialog;

public class BodyTypeEditor extends ProfileFieldEditor {
    public BodyTypeEditor(UserModifyInfo info) {
        super(info);
    }

    @Override
    public void startEdit(Activity activity, String key, String value) {
        Integer value_id = 0;
        // A null value uses the stored id. A bad value, or null with no user info, fails
        // Integer.valueOf and leaves 0 selected.
        if (value == null && getUserInfo() != null) {
            value_id = getUserInfo().getBodyType();
        } else {
            try {
                value_id = Integer.valueOf(value);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        new BottomPickerDialog.Builder(activity)
                .setTitle(R.string.info_body_type)
                .setSelectedId(value_id).setTagType("body_type")
                .setListener(new BottomPickerDialog.PickerListener() {
                    @Override
                    public void onSelected(CommonTagModel tag) {
                        // The dispatch below runs whether or not user info exists.
                        if (getUserInfo() != null) {
                            getUserInfo().setBodyType(tag.id);
                        }
                        dispatchValue(getKey(), String.valueOf(tag.id));
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
