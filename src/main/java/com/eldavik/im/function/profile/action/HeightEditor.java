/*
 * Edits height with a bottom slider from 144 to 201 cm. The two ends are shown as "< 145 cm" and
 * "> 200 cm". The chosen value is stored on the user info and dispatched as a string, with the two
 * ends turned into fixed codes.
 */
package com.eldavik.im.function.profile.action;

import android.app.Activity;
import android.content.Intent;

import com.eldavik.im.R;
import com.eldavik.im.core.component.security.user.model.UserModifyInfo;
import com.eldavik.im.function.info.BottomSliderDialog;

public class HeightEditor extends ProfileFieldEditor{
    public HeightEditor(UserModifyInfo info) {
        super(info);
    }

    @Override
    public void startEdit(Activity activity, String key, String value) {
        // A missing, unparseable or non-positive height starts the slider at 165.
        int height = 0;
        if (value == null && getUserInfo() != null) {
            height = getUserInfo().getHeight();
        } else {
            try {
                height = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        if (height <= 0) {
            height = 165;
        }
        // The start value is clamped to the slider: 130 shows as 144, 999 shows as 201, and 170
        // stays 170.
        new BottomSliderDialog.Builder(activity).setTitle(R.string.info_height).setMinValue(144).setMaxValue(201).setCurrentValue(height < 145 ? 144 : (height > 200 ? 201 : height)).setValueFormat("%d cm").setRangeFormats(true, "< %d cm", "> %d cm").setListener(new BottomSliderDialog.SliderListener() {
            @Override
            public void onValueSelected(int value) {
                // values outside the slider range are stored as sentinels
                if (value < 145) {
                    // So picking 144 stores 1 and picking 201 stores 999; values 145 to 200 pass
                    // through unchanged.
                    value = 1;
                } else if (value > 200) {
                    value = 999;
                }
                if (getUserInfo() != null) {
                    getUserInfo().setHeight(value);
                }
                dispatchValue(getKey(), String.valueOf(value));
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
