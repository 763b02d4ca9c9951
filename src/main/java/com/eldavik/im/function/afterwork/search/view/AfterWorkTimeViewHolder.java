/*
 * Shows and edits the start and end dates held in a TimeCondition.DateRangeOption. bindModel
 * writes each time as month, day and weekday text, or a hint string when the time is not positive.
 * Tapping either row opens DialogBuilder date pickers; confirming with action id 1 writes the
 * chosen millis into the shared model and rebinds. While the range is incomplete, either row runs
 * a chained flow: pick a start, then an end right away, where action id 2 clears both times. A
 * model must be bound before any click or clearTimes, because those dereference it.
 */
package com.eldavik.im.function.afterwork.search.view;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.eldavik.im.R;
import com.eldavik.im.base.dialog.BaseCompatDialog.ActionData;
import com.eldavik.im.base.dialog.BaseCompatDialog.DialogBuilder;
import com.eldavik.im.base.dialog.BaseCompatDialog.OnActionListener;
import com.eldavik.im.core.util.DateUtils;
import com.eldavik.im.function.afterwork.search.condition.TimeCondition;
import com.eldavik.im.function.search.model.criteria.SearchCriteria;

import java.util.Calendar;

public class AfterWorkTimeViewHolder implements AfterWorkItemHolder {

    @BindView(R.id.txt_start_time)
    TextView txtStartTime;
    @BindView(R.id.txt_end_time)
    TextView txtEndTime;
    /**
     * Shared by every dialog callback below; it stays null until bindModel runs.
     */
    private TimeCondition.DateRangeOption model;
    private View itemView;

    public AfterWorkTimeViewHolder(View view) {
        itemView = view;
        ButterKnife.bind(this, view);
    }

    @Override
    public void bindModel(SearchCriteria model) {
        // The cast throws ClassCastException for any other SearchCriteria subtype, while a null
        // argument passes through and leaves both texts unchanged.
        this.model = (TimeCondition.DateRangeOption) model;
        if (this.model != null) {
            String startText = formatTime(this.model.getStartTime());
            txtStartTime.setText(startText == null ? itemView.getContext().getString(R.string.after_work_search_hint_start_time) : startText);

            String endText = formatTime(this.model.getEndTime());
            txtEndTime.setText(endText == null ? itemView.getContext().getString(R.string.after_work_search_hint_end_time) : endText);
        }
    }

    /**
     * Returns null for zero or negative times so bindModel can show the hint instead.
     * Calendar.MONTH is zero-based, hence the +1: a timestamp on March 5 yields 3 and 5, with the
     * Calendar DAY_OF_WEEK value passed to DateUtils.getWeekdayName.
     */
    private String formatTime(long time) {
        if (time <= 0) {
            return null;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return itemView.getResources().getString(R.string.after_work_search_time_value,
                calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH),
                DateUtils.getWeekdayName(itemView.getContext(), calendar.get(Calendar.DAY_OF_WEEK)));
    }

    /**
     * Zero is the "unset" value for formatTime and hasTimeRange, so after this both rows show
     * hints and the next tap restarts the chained start-then-end flow.
     */
    public void clearTimes() {
        model.setEndTime(0L);
        model.setStartTime(0L);
        bindModel(model);
    }

    @Override
    public View getItemView() {
        return itemView;
    }

    @OnClick(R.id.ll_start_time)
    public void onLlStartTimeClicked() {
        // With no complete range, the start row runs the chained start-then-end flow instead of a
        // single picker.
        if (!hasTimeRange()) {
            showStartDatePicker();
            return;
        }
        DialogBuilder builder = new DialogBuilder(itemView.getContext());
        builder.setTitle("请选择开始日期")
                .setPositiveText("确定")
                .setNegativeText("取消")
                .setActionListener(new OnActionListener() {
                    @Override
                    public boolean onActionPerform(ActionData actionData) {
                        // Only action id 1 changes the model; other ids simply close the dialog by
                        // returning true.
                        if (actionData.getActionId() == 1) {
                            long value = (Long) actionData.getData();
                            model.setStartTime(value);
                            bindModel(model);
                        }
                        return true;
                    }
                })
                .setMinDate(getYearStartCalendar().getTimeInMillis()).createDatePickerDialog();
    }


    @OnClick(R.id.ll_end_time)
    public void onLlEndTimeClicked() {
        // Even the end row opens the start picker first when the range is incomplete, so an end
        // date is chosen only after a start exists.
        if (!hasTimeRange()) {
            showStartDatePicker();
            return;
        }
        DialogBuilder builder = new DialogBuilder(itemView.getContext());
        builder.setTitle("请选择结束日期")
                .setPositiveText("确定")
                .setNegativeText("取消")
                .setMinDate(model.getStartTime())
                .setActionListener(new OnActionListener() {
                    @Override
                    public boolean onActionPerform(ActionData actionData) {
                        if (actionData.getActionId() == 1) {
                            long value = (Long) actionData.getData();
                            model.setEndTime(value);
                            bindModel(model);
                        }
                        return true;
                    }
                }).createDatePickerDialog();
    }

    /**
     * Confirming the start immediately opens an end picker whose minimum date is the new start.
     * Action id 2 in either step calls clearTimes, so backing out midway leaves no half-filled
     * range.
     */
    private void showStartDatePicker() {
        DialogBuilder builder = new DialogBuilder(itemView.getContext());
        builder.setTitle("请选择开始日期")
                .setPositiveText("确定")
                .setNegativeText("取消")
                .setActionListener(new OnActionListener() {
                    @Override
                    public boolean onActionPerform(ActionData actionData) {
                        if (actionData.getActionId() == 1) {
                            long value = (Long) actionData.getData();
                            model.setStartTime(value);
                            bindModel(model);
                            // after the start date, ask for the end date right away
                            DialogBuilder endDateBuilder = new DialogBuilder(itemView.getContext());
                            endDateBuilder.setTitle("请选择结束日期")
                                    .setPositiveText("确定")
                                    .setNegativeText("取消")
                                    .setMinDate(model.getStartTime())
                                    .setActionListener(new OnActionListener() {
                                        @Override
                                        public boolean onActionPerform(ActionData actionData) {
                                            if (actionData.getActionId() == 1) {
                                                long value = (Long) actionData.getData();
                                                model.setEndTime(value);
                                                bindModel(model);
                                            } else if (actionData.getActionId() == 2) {
                                                clearTimes();
                                            }
                                            return true;
                                        }
                                    }).createDatePickerDialog();
                        } else if (actionData.getActionId() == 2) {
                            clearTimes();
                        }
                        return true;
                    }
                })
                .setMinDate(getYearStartCalendar().getTimeInMillis()).createDatePickerDialog();
    }

    private boolean hasTimeRange() {
        // Both times must be positive. A start without an end counts as no range.
        return model.getStartTime() > 0 && model.getEndTime() > 0;
    }

    /**
     * Midnight on January 1 of the current year in the default time zone: all fields are cleared
     * and only the year is set.
     */
    public Calendar getYearStartCalendar() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int year = calendar.get(Calendar.YEAR);
        calendar.clear();
        calendar.set(Calendar.YEAR, year);
        return calendar;
    }
}
