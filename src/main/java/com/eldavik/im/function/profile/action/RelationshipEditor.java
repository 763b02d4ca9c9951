/*
 * Shows a bottom picker filled with relationship_status tags from the resource manager and stores
 * the chosen tag id on the user info, dispatching it as a string. Unlike the other picker editors,
 * it passes the tag list itself rather than a tag type.
 */
package com.eldavik.im.function.profile.action;

import android.app.Activity;
import android.content.Intent;

import com.eldavik.im.R;
import com.eldavik.im.core.component.security.user.model.UserModifyInfo;
import com.eldavik.im.core.network.config.model.CommonTagModel;
import com.eldavik.im.core.network.resource.ResourceManager;
import com.eldavik.im.function.info.BottomPickerDialog;

import java.util.List;

public class RelationshipEditor extends ProfileFieldEditor {
    public RelationshipEditor(UserModifyInfo info) {
        super(info);
    }

    @Override
    public void startEdit(Activity activity, String key, String value) {
        List<CommonTagModel> tags = ResourceManager.getInstance(activity).getTags("relationship_status");
        Integer value_id = 0;
        // A null stored relationship becomes 0, so the selected id is never null; bad or missing
        // values also keep 0.
        if (value == null && getUserInfo() != null) {
            value_id = getUserInfo().getRelationship() != null ? getUserInfo().getRelationship() : 0;
        } else {
            try {
                value_id = Integer.valueOf(value);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        new BottomPickerDialog.Builder(activity)
                .setTitle(R.string.info_relationship)
                .setItems(tags).setSelectedId(value_id)
                .setListener(new BottomPickerDialog.PickerListener() {
                    @Override
                    public void onSelected(CommonTagModel tag) {
                        // Listeners are notified even when no user info was supplied.
                        if (getUserInfo() != null) {
                            getUserInfo().setRelationship(tag.id);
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
