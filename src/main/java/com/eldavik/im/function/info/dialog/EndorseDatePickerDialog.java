/*
 * Date picker dialog that can also show the date of the last endorsement and its up and down
 * counts, and offers a button to pick that date directly. The constructor stores the start date
 * and listener, inflates the layout and adds OK and cancel buttons; onCreate then binds the views,
 * fills the endorsement area and moves the picker to the start date. OK passes the picker's date
 * to the listener. The commit button passes the parsed endorsement date and dismisses.
 * setEndorseValue only takes effect if called before the dialog is first shown, because onCreate
 * reads the value once.
 */
package com.eldavik.im.function.info.dialog;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.base.log.Logger;
import com.eldavik.im.core.api.model.GetCertificationResponse;
import com.eldavik.im.core.support.ReportManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class EndorseDatePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {
    /**
     * Month is zero-based, as DatePicker and Calendar use it.
     */
    private int year, month, day;
    private DatePickerDialog.OnDateSetListener dateSetListener;
    private DatePicker datePicker;
    private View lastEndorseArea;
    private TextView lastEndorseValue;
    private TextView endorseCountText;
    private View commitButton;

    private GetCertificationResponse.CertificationValueLevelModel endorseValue;

    public EndorseDatePickerDialog(@NonNull Context context, @StyleRes int theme, @Nullable DatePickerDialog.OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        super(context, theme);
        this.year = year;
        this.month = monthOfYear;
        this.day = dayOfMonth;
        this.dateSetListener = listener;
        setView((ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.endorse_date_picker_dialog, null));
        setButton(BUTTON_POSITIVE, context.getString(R.string.ok), this);
        setButton(BUTTON_NEGATIVE, context.getString(R.string.cancel), this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindViews();
        showEndorseInfo();
        // A negative year, month or day leaves the picker at its own default date.
        if (year >= 0 && month >= 0 && day >= 0) {
            datePicker.updateDate(year, month, day);
        }
    }

    @Override
    public void onClick(@NonNull DialogInterface dialog, int which) {
        switch (which) {
            case BUTTON_NEGATIVE:
                cancel();
                break;
            case BUTTON_POSITIVE:
                if (dateSetListener != null) {
                    // Clearing focus first lets an edit still in progress in the picker's fields
                    // count before the date is read.
                    datePicker.clearFocus();
                    dateSetListener.onDateSet(datePicker, datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                }
                break;
            default:
                break;
        }
    }

    private void bindViews() {
        lastEndorseArea = findViewById(R.id.rl_last_endorse_area);
        lastEndorseValue = (TextView) findViewById(R.id.endorse_last_value);
        endorseCountText = (TextView) findViewById(R.id.txt_endorse_count);
        commitButton = findViewById(R.id.txt_commit);
        datePicker = (DatePicker) findViewById(R.id.datePicker);
    }

    /**
     * The endorsement area is hidden when no value was set or when its date string cannot be
     * parsed; the commit button is wired only when parsing succeeds.
     */
    private void showEndorseInfo() {
        if (endorseValue == null) {
            lastEndorseArea.setVisibility(View.GONE);
        } else {
            lastEndorseArea.setVisibility(View.VISIBLE);
            String endorseStatData = getContext().getString(R.string.profile_authentication_detail_content, endorseValue.up_count, endorseValue.down_count);
            endorseCountText.setText(endorseStatData);

            Logger.debug("EditProfileAgeDialog", "mEndorseValue.value = " + endorseValue.value);
            // Any parse failure, including a null string, is caught and leaves parsedDate null,
            // which hides the area below.
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss Z", Locale.getDefault());
            Date parsedDate = null;
            try {
                parsedDate = inputFormat.parse(endorseValue.value);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (parsedDate == null) {
                lastEndorseArea.setVisibility(View.GONE);
            } else {
                String value = getContext().getString(R.string.endorse_last_value) + new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(parsedDate);
                lastEndorseValue.setText(value);
                // Parses the same string again on click; Calendar.MONTH is zero-based like
                // onDateSet, so January is passed as 0. Without a listener the click only reports
                // the event and the dialog stays open.
                commitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ReportManager.getInstance().newBuilder().setCategory("certification").setAction("edit_profile_certificate_backup").report();
                        if (dateSetListener != null) {
                            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss Z", Locale.getDefault());
                            Date parsedDate = null;
                            try {
                                parsedDate = inputFormat.parse(endorseValue.value);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (parsedDate != null) {
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTime(parsedDate);
                                dateSetListener.onDateSet(datePicker, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                                dismiss();
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Must be called before the dialog is first shown, since showEndorseInfo runs only in
     * onCreate.
     */
    public void setEndorseValue(GetCertificationResponse.CertificationValueLevelModel value) {
        this.endorseValue = value;
    }
}
