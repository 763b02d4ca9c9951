/*
 * Date, or date-and-time, picker on the base dialog that reports the chosen moment as epoch
 * milliseconds with every action. The constructor fixes which pickers show and the earliest date.
 * initViews applies these settings, and getActionValue reads both pickers into a Calendar.
 */
package com.eldavik.im.base.dialog;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.eldavik.im.res.AppResources;

import java.util.Calendar;

@SuppressWarnings("deprecation")
public class CompatDatePickerDialog extends BaseCompatDialog {

    private final boolean showDate;
    private final boolean showTime;
    private final long minDate;

    private DatePicker datePicker;
    private TimePicker timePicker;

    public CompatDatePickerDialog(@NonNull Context context, boolean showDate, boolean showTime, long minDate) {
        super(context);
        this.showDate = showDate;
        this.showTime = showTime;
        this.minDate = minDate;
    }

    @Override
    protected int getLayoutId() {
        return AppResources.Layout.dlg_compat_date_picker;
    }

    /**
     * Without time, hour, minute and second are set to zero. The month stays zero-based because
     * DatePicker and Calendar both count from zero.
     */
    @Override
    protected Object getActionValue(int action) {
        Calendar calendar = Calendar.getInstance();
        if (!showTime) {
            calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), 0, 0, 0);
        } else {

            // Above API level M the newer getHour and getMinute are used. Otherwise the older
            // getCurrentHour and getCurrentMinute are used, covered by the class-level deprecation
            // suppression.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                        timePicker.getHour(), timePicker.getMinute());
            } else {
                calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                        timePicker.getCurrentHour(), timePicker.getCurrentMinute());
            }
        }
        return calendar.getTimeInMillis();
    }

    @Override
    protected void initViews() {
        datePicker = (DatePicker) findViewById(AppResources.Id.date_picker);
        datePicker.setVisibility(showDate ? View.VISIBLE : View.GONE);
        // The minimum date is applied even when the date picker is hidden.
        datePicker.setMinDate(minDate);

        timePicker = (TimePicker) findViewById(AppResources.Id.time_picker);
        timePicker.setVisibility(showTime ? View.VISIBLE : View.GONE);
    }

}
