/*
 * Lets the user pick a birth date in a date dialog and rejects dates that make the user younger
 * than a configured minimum age. Otherwise it stores the date on the shared user info and
 * dispatches it as a yyyy-MM-dd string. The dialog starts at the passed value, else at the stored
 * birthday, else at a fixed default. The static formatter turns such a date string into an age
 * string for display.
 */
package com.eldavik.im.function.profile.action;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.DatePicker;
import android.widget.Toast;

import com.eldavik.im.R;
import com.eldavik.im.core.component.security.user.model.UserModifyInfo;
import com.eldavik.im.core.util.DateUtils;
import com.eldavik.im.function.info.dialog.EndorseDatePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class BirthdayEditor extends ProfileFieldEditor{
    /**
     * Converts a yyyy-MM-dd string to an age string through DateUtils.getAge. If parsing fails,
     * the current date is passed to getAge instead.
     */
    public static Formatter birthdayFormatter = new Formatter() {
        @Override
        public String format(String value) {
            Date birthDate = new Date();
            try {
                birthDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(value);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return String.valueOf(DateUtils.getAge(birthDate));
        }
    };

    public BirthdayEditor(UserModifyInfo info) {
        super(info);
    }

    @Override
    public void startEdit(final Activity activity, String key, String value) {
        // Fallback start date is 1 January 1990. The month is zero-based, as Calendar and the date
        // picker expect.
        int year = 1990, month = 0, day = 1;
        // A null value means there is no draft, so the stored birthday seeds the picker. A value
        // that fails to parse keeps the fallback date.
        if (value == null) {
            if (getUserInfo() != null && getUserInfo().getBirthday() != null) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(getUserInfo().getBirthday());
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH);
                day = calendar.get(Calendar.DAY_OF_MONTH);
            }

        } else {
            try {
                Date birthday = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(value);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(birthday);
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH);
                day = calendar.get(Calendar.DAY_OF_MONTH);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        EndorseDatePickerDialog dialog = new EndorseDatePickerDialog(activity, android.R.style.Theme_Holo_Light_Dialog_MinWidth, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The picker's month is zero-based, so 1 is added: picking 5 March 2000 arrives as
                // month 2 and becomes 2000-03-05.
                String dateStr = String.format(Locale.getDefault(), "%4d-%02d-%02d", year, month + 1, dayOfMonth);
                Date birthDate = new Date();
                try {
                    birthDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(dateStr);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // A date under the minimum age only shows a toast. Neither the user info nor the
                // listeners are updated, so the previous value stays.
                int minAge = activity.getResources().getInteger(R.integer.min_age_limit);
                int age = DateUtils.getAge(birthDate);
                if (age < minAge) {
                    Toast.makeText(activity, activity.getString(R.string.edit_info_age_limit, minAge), Toast.LENGTH_LONG).show();
                } else {
                    if (getUserInfo() != null) {
                        getUserInfo().setBirthday(birthDate);
                    }
                    // The raw date string is dispatched; a formatter set on this editor, such as
                    // birthdayFormatter, turns it into an age before listeners see it.
                    dispatchValue(getKey(), dateStr);
                }
            }
        }, year, month, day);
        // Clears the window background so only the dialog's own layout shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
