/*
 * Shows the profile editor's birthday row as an age in years instead of a date, and turns on the
 * extra certification display for six rows.
 */
package com.eldavik.im.function.info;

import android.app.Activity;

import com.eldavik.im.core.util.DateUtils;

import java.util.Date;

public class AgeUserInfoEditor extends UserInfoEditor {

    public AgeUserInfoEditor(Activity host) {
        super(host);
        // Runs after the base constructor's two-argument calls for the same six keys and repeats
        // them with an added true argument.
        showCertification("birthday", age, true);
        showCertification("user_region", hometown, true);
        showCertification("weight", weight, true);
        showCertification("height", height, true);
        showCertification("smoking", smokeStatus, true);
        showCertification("drinking", drinkStatus, true);
    }

    @Override
    protected String formatBirthday(Date birthday) {
        // The base class's showBirthday uses this, so a birthday 30 years back displays as "30岁".
        return String.format("%d岁", DateUtils.getAge(birthday));
    }

}
