/*
 * Shows a bottom slider for weight and turns the picked position into the stored weight. The
 * result is written to the user info and dispatched under the field's key. Weights outside 35 to
 * 130 kg appear at the slider's extra end positions 34 and 131, which are stored as 1 and 999.
 */
package com.eldavik.im.function.profile.edit.action;

import android.app.Activity;
import android.content.Intent;

import com.eldavik.im.R;
import com.eldavik.im.core.component.security.user.model.UserModifyInfo;
import com.eldavik.im.function.info.BottomSliderDialog;
import com.eldavik.im.function.profile.action.ProfileFieldEditor;

/**
 * Edits weight in kilograms with the slider the profile editor uses: 35 to 130 kg, with 1 and 999
 * stored for the ends below and above that range.
 */
public class WeightEditor extends ProfileFieldEditor {

    public WeightEditor(UserModifyInfo info) {
        super(info);
    }

    @Override
    public void startEdit(Activity activity, String key, String value) {
        int weight = 0;
        if (value == null && getUserInfo() != null && getUserInfo().getWeight() != null) {
            weight = getUserInfo().getWeight();
        } else if (value != null) {
            try {
                weight = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // A weight that is missing, unparsable or not positive opens the slider at 50 kg.
        if (weight <= 0) {
            weight = 50;
        }
        // The range is widened by one at each end, so positions 34 and 131 act as the below-range
        // and above-range choices and use the range formats as labels. Example: a stored 999
        // clamps to 131, and a stored 20 clamps to 34.
        new BottomSliderDialog.Builder(activity).setTitle(R.string.info_weight)
                .setMinValue(34).setMaxValue(131)
                .setCurrentValue(weight < 35 ? 34 : (weight > 130 ? 131 : weight))
                .setValueFormat("%d kg")
                .setRangeFormats(true, "< %d kg", "> %d kg")
                .setListener(new BottomSliderDialog.SliderListener() {
                    @Override
                    public void onValueSelected(int value) {
                        // Maps the extra end positions back to the stored markers: picking 34
                        // stores 1, picking 131 stores 999, and 35 to 130 are stored unchanged.
                        if (value < 35) {
                            value = 1;
                        } else if (value > 130) {
                            value = 999;
                        }
                        if (getUserInfo() != null) {
                            getUserInfo().setWeight(value);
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
