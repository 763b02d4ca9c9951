/*
 * Shows a bottom-anchored dialog with a SeekBar for picking an integer between a minimum and a
 * maximum, and reports the pick through SliderListener. The Builder copies bounds, start value,
 * formats, listener and an optional endorsement level onto the dialog. onCreate turns those values
 * into views, so they must be set before the first show. The SeekBar works in offsets from
 * minValue, and formatValue renders every value shown, including the endorsement text. Confirm, or
 * the endorsement commit button, converts the progress back to an absolute value for the listener.
 */
package com.eldavik.im.function.info;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.core.api.model.GetCertificationResponse;
import com.eldavik.im.core.support.ReportManager;

import java.util.Locale;

public class BottomSliderDialog extends Dialog implements View.OnClickListener {

    private String title;
    private int minValue;
    private int maxValue;
    /**
     * Starting absolute value; applyValue also overwrites it. confirm reads the SeekBar rather
     * than this field.
     */
    private int currentValue;
    private String valueFormat;
    /**
     * When true, values at or beyond either bound use lowerFormat or upperFormat instead of
     * valueFormat.
     */
    private boolean hasRange;
    private String lowerFormat;
    private String upperFormat;

    private TextView titleView;
    private TextView valueView;
    private SeekBar seekBar;
    private SliderListener listener;
    private GetCertificationResponse.CertificationValueLevelModel endorseLevel;
    private View endorseArea;
    private TextView endorseLastValue;
    private TextView endorseCount;
    private View commitButton;

    public BottomSliderDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(params);

        setContentView(R.layout.dialog_bottom_slider);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(title);

        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.confirm).setOnClickListener(this);
        endorseArea = findViewById(R.id.rl_last_endorse_area);
        endorseLastValue = (TextView) findViewById(R.id.endorse_last_value);
        endorseCount = (TextView) findViewById(R.id.txt_endorse_count);
        commitButton = findViewById(R.id.txt_commit);

        seekBar = (SeekBar) findViewById(R.id.slider);
        // SeekBar progress starts at 0, so the bounds are stored as offsets from minValue.
        // Example: min 150, max 200 and current 170 give a max of 50 and a progress of 20.
        seekBar.setMax(maxValue - minValue);
        // Progress is set before the change listener is attached, so this initial value does not
        // trigger it. The label is filled directly further down instead.
        seekBar.setProgress(currentValue - minValue);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Converts progress back to an absolute value. valueView is assigned later in
                // onCreate, and the listener fires only on later changes.
                valueView.setText(formatValue(minValue + progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        valueView = (TextView) findViewById(R.id.slide_value);
        valueView.setText(formatValue(currentValue));

        setCancelable(true);
        setCanceledOnTouchOutside(true);

        // Reached by back press and outside touch. The cancel button reports onCancel itself and
        // dismisses without firing this listener.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (BottomSliderDialog.this.listener != null) {
                    BottomSliderDialog.this.listener.onCancel();
                }
            }
        });
        updateEndorse();
    }

    /**
     * With ranges on, values at or below minValue use lowerFormat with minValue + 1, and values at
     * or above maxValue use upperFormat with maxValue - 1. Example: for min 150 and max 200, 150
     * shows 151, 200 shows 199, and 170 goes through valueFormat. Without ranges, every value uses
     * valueFormat in the default locale.
     */
    private String formatValue(int value) {
        if (hasRange) {
            if (value <= minValue) {
                return String.format(Locale.getDefault(), lowerFormat, minValue + 1);
            } else if (value >= maxValue) {
                return String.format(Locale.getDefault(), upperFormat, maxValue - 1);
            }
        }
        return String.format(Locale.getDefault(), valueFormat, value);
    }

    /**
     * Shows the endorsement row when endorseLevel is set and its value parses as an int. A parse
     * failure hides the row again.
     */
    private void updateEndorse() {
        if (endorseLevel == null) {
            endorseArea.setVisibility(View.GONE);
        } else {
            endorseArea.setVisibility(View.VISIBLE);
            String str = getContext().getString(R.string.profile_authentication_detail_content, endorseLevel.up_count, endorseLevel.down_count);
            endorseCount.setText(str);

            String endorse = null;
            // Declared outside the try, so the parsed value can be copied into a final for the
            // commit listener.
            int lastValue = 0;
            try {
                lastValue = Integer.parseInt(endorseLevel.value);
                endorse = endorseText(lastValue);
            } catch (Exception e) {

            }

            if (endorse == null) {
                endorseArea.setVisibility(View.GONE);
            } else {
                endorseLastValue.setText(endorse);
                final int value = lastValue;
                commitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Moves the slider to the suggested value and confirms at once. Because
                        // confirm reads the SeekBar, an out-of-bounds value is reported as the
                        // clamped progress. Example: min 150, max 200 and value 220 clamp to
                        // progress 50, which is reported as 200.
                        applyValue(value);
                        confirm();

                        // Sent after confirm on every tap.
                        ReportManager.getInstance()
                                .newBuilder()
                                .setCategory("certification")
                                .setEvent("edit_profile_certificate_backup")
                                .send();
                    }
                });
            }
        }
    }

    /**
     * Updates currentValue and the SeekBar together. When the progress changes, setProgress fires
     * onProgressChanged, which refreshes the label.
     */
    private void applyValue(int value) {
        setCurrentValue(value);
        seekBar.setProgress(currentValue - minValue);
    }

    /**
     * Prefixes the endorse_last_value string to the formatted value, so the range formats apply
     * here too.
     */
    private String endorseText(int lastValue) {
        return getContext().getString(R.string.endorse_last_value) + formatValue(lastValue);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                if (listener != null) {
                    listener.onCancel();
                }
                dismiss();
                break;
            case R.id.confirm:
                confirm();
                break;
        }
    }

    /**
     * Reports minValue plus the current progress, then dismisses whether or not a listener is set.
     */
    private void confirm() {
        if (listener != null) {
            listener.onValueSelected(minValue + seekBar.getProgress());
        }
        dismiss();
    }

    /**
     * Public, so the formats can be replaced after construction. The new formats take effect on
     * the next formatted value.
     */
    public void setRangeFormats(boolean hasRange, String lower, String upper) {
        this.hasRange = hasRange;
        this.lowerFormat = lower;
        this.upperFormat = upper;
    }

    private void setTitleText(String title) {
        this.title = title;
    }

    private void setMinValue(int minValue) {
        this.minValue = minValue;
    }

    private void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    private void setCurrentValue(int currentValue) {
        this.currentValue = currentValue;
    }

    private void setValueFormat(String valueFormat) {
        this.valueFormat = valueFormat;
    }

    private void setListener(SliderListener listener) {
        this.listener = listener;
    }

    public static final class Builder {
        private Context context;
        private String title;
        private int minValue;
        private int maxValue;
        private int currentValue;
        private String valueFormat;
        private boolean hasRange;
        private String lowerFormat;
        private String upperFormat;
        private SliderListener listener;
        private GetCertificationResponse.CertificationValueLevelModel endorseLevel;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 设置列表Title
         */
        public Builder setTitle(@StringRes int res) {
            title = context.getString(res);
            return this;
        }

        /**
         * 设置slider最小值
         */
        public Builder setMinValue(int min) {
            this.minValue = min;
            return this;
        }

        /**
         * 设置Slider最大值
         */
        public Builder setMaxValue(int max) {
            this.maxValue = max;
            return this;
        }

        /**
         * 设置Slider当前值
         */
        public Builder setCurrentValue(int current) {
            this.currentValue = current;
            return this;
        }

        /**
         * 设置Slider 值格式
         */
        public Builder setValueFormat(String format) {
            this.valueFormat = format;
            return this;
        }

        /**
         * 设置有范围的文本格式
         */
        public Builder setRangeFormats(boolean hasRange, String lowerBound, String upperBound) {
            this.hasRange = hasRange;
            this.lowerFormat = lowerBound;
            this.upperFormat = upperBound;
            return this;
        }

        public Builder setEndorseLevel(GetCertificationResponse.CertificationValueLevelModel endorseLevel) {
            this.endorseLevel = endorseLevel;
            return this;
        }

        /**
         * 点击回调
         */
        public Builder setListener(SliderListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Copies every field onto a new dialog with the EditInfo_BottomSlider theme. Bounds and
         * the current value that were never set stay 0.
         */
        public BottomSliderDialog build() {
            BottomSliderDialog ret = new BottomSliderDialog(context, R.style.EditInfo_BottomSlider);
            ret.setTitleText(title);
            ret.setMinValue(minValue);
            ret.setMaxValue(maxValue);
            ret.setCurrentValue(currentValue);
            ret.setValueFormat(valueFormat);
            ret.setListener(listener);
            ret.setRangeFormats(hasRange, lowerFormat, upperFormat);
            ret.endorseLevel = endorseLevel;
            return ret;
        }

        public BottomSliderDialog show() {
            BottomSliderDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }

    /**
     * onValueSelected receives minValue plus progress, which is an absolute value rather than an
     * offset.
     */
    public interface SliderListener {
        void onCancel();

        void onValueSelected(int value);
    }
}
