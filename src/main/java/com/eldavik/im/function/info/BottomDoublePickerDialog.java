/*
 * Shows a bottom-anchored dialog with two side-by-side wheels, each listing the display names of a
 * list of tags, and reports the chosen pair. The Builder collects title, listener, lists and
 * preselected ids and passes on only the values that were set. onCreate fills any list that was
 * not given from ResourceManager by key, puts the names on the wheels, then moves each wheel to
 * the tag whose id matches the preselected one. Confirm maps the wheel indexes back to tag models,
 * runs the validator, and then calls onConfirm. The cancel button, the back key and a touch
 * outside all call onCancel.
 */
package com.eldavik.im.function.info;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.annotation.StyleRes;
import android.support.v4.graphics.ColorUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.eldavik.im.R;
import com.eldavik.im.core.network.resource.ResourceManager;
import com.eldavik.im.core.network.config.model.CommonTagModel;
import com.eldavik.im.function.info.widget.picker.WheelView;

import java.util.ArrayList;
import java.util.List;

public class BottomDoublePickerDialog extends Dialog implements View.OnClickListener {

    /**
     * Kept so onCreate can put the title on it after the layout is inflated.
     */
    private TextView titleView;

    private WheelView leftWheel;
    private WheelView rightWheel;

    private String title;
    /**
     * Resource keys used to load a list from ResourceManager when no list was passed in.
     */
    private String key1;
    private String key2;

    private List<CommonTagModel> items1;
    private List<CommonTagModel> items2;

    /**
     * Tag ids to preselect, matched against each item's id rather than its position.
     */
    private Integer selected1, selected2;

    private SelectionListener listener;
    private SelectionValidator validator;

    public BottomDoublePickerDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView, because Android rejects window features requested after
        // content is added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // 底部显示
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Copying the current attributes keeps the theme's other window settings, so only the
        // width, height and gravity below change.
        params.copyFrom(getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(params);

        setContentView(R.layout.dialog_bottom_double_picker);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(title);
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.confirm).setOnClickListener(this);

        leftWheel = (WheelView) findViewById(R.id.wheel1);
        rightWheel = (WheelView) findViewById(R.id.wheel2);

        // One line config object is shared by both wheels, so both get the same divider color,
        // ratio and thickness.
        WheelView.LineConfig lineConfig = new WheelView.LineConfig();
        lineConfig.setColor(getContext().getResources().getColor(R.color.main_divider_color_grey));
        lineConfig.setRatio(0.85f);
        lineConfig.setThick(1f);
        leftWheel.setLineConfig(lineConfig);
        leftWheel.setOffset(1);
        leftWheel.setCycleDisable(true);

        rightWheel.setLineConfig(lineConfig);
        rightWheel.setOffset(1);
        rightWheel.setCycleDisable(true);

        int mainColor = getContext().getResources().getColor(R.color.main_text_color);
        // Alpha 204 of 255 is about 80 percent opacity, giving a faded form of the main text
        // color, passed before the full color.
        int secondColor = ColorUtils.setAlphaComponent(mainColor, 204);
        leftWheel.setTextColor(secondColor, mainColor);
        rightWheel.setTextColor(secondColor, mainColor);

        // Lists passed through the Builder take precedence, and the key lookup only runs when no
        // list was given.
        if (items1 == null && key1 != null) {
            items1 = ResourceManager.getInstance(getContext()).getTags(key1);
        }

        if (items2 == null && key2 != null) {
            items2 = ResourceManager.getInstance(getContext()).getTags(key2);
        }

        // The wheel shows names only, and its index lines up with the list index, which is how
        // confirm gets the model back.
        leftWheel.setItems(toNames(items1));
        rightWheel.setItems(toNames(items2));
        // Runs after setItems, because the selected index must refer to items already on the
        // wheel.
        restoreSelection();

        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // Covers back-key and outside-touch cancels, which do not pass through onClick.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    public void setValidator(SelectionValidator validator) {
        this.validator = validator;
    }

    /**
     * Builds a list of each tag's value, in the same order as the input, so list index equals
     * wheel index.
     */
    private List<String> toNames(List<CommonTagModel> items) {
        List<String> names = new ArrayList<>(items.size());
        for (CommonTagModel item : items) {
            names.add(item.value);
        }
        return names;
    }

    private void restoreSelection() {
        // The whole restore is skipped when no first id was set, and the Builder only sets the ids
        // when the first id is above zero.
        if (selected1 != null) {

            int idx = -1;

            // Linear search by id. For ids 3, 5, 9 and a selected id of 5 the index is 1, and an
            // id that is not found leaves the wheel at its default.
            for (int i = 0; i < items1.size(); i++) {
                if (items1.get(i).id == selected1) {
                    idx = i;
                    break;
                }
            }

            if (idx > -1) {
                leftWheel.setSelectedIndex(idx);
            }

            idx = -1;

            for (int i = 0; i < items2.size(); i++) {
                if (items2.get(i).id == selected2) {
                    idx = i;
                    break;
                }
            }

            if (idx > -1) {
                rightWheel.setSelectedIndex(idx);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                if (listener != null) {
                    listener.onCancel();
                }
                // dismiss does not fire the cancel listener, so onCancel runs once here, not
                // twice.
                this.dismiss();
                break;
            case R.id.confirm:
                // With no listener, confirm skips validation as well and just closes the dialog.
                if (listener != null) {
                    // The validator gets the same two tag models that onConfirm would receive,
                    // taken from the wheels' current indexes.
                    if (validator != null && !validator.isValid(items1.get(leftWheel.getSelectedIndex()), items2.get(rightWheel.getSelectedIndex()))) {
                        String error = validator.getErrorMessage(items1.get(leftWheel.getSelectedIndex()), items2.get(rightWheel.getSelectedIndex()));
                        // An invalid pair shows the error and keeps the dialog open, so
                        // onConfirm is never called for it.
                        Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        listener.onConfirm(items1.get(leftWheel.getSelectedIndex()), items2.get(rightWheel.getSelectedIndex()));
                    }
                }
                this.dismiss();
                break;
        }
    }

    /**
     * Private setters are only reached through the Builder, which copies its fields into the
     * dialog before it is shown.
     */
    private void setTitle(String title) {
        this.title = title;
    }

    private void setKeys(String key1, String key2) {
        this.key1 = key1;
        this.key2 = key2;
    }

    private void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    private void setItems(List<CommonTagModel> items1, List<CommonTagModel> items2) {
        this.items1 = items1;
        this.items2 = items2;
    }

    private void setSelectedIds(Integer id1, Integer id2) {
        this.selected1 = id1;
        this.selected2 = id2;
    }

    public interface SelectionListener {
        void onCancel();
        void onConfirm(CommonTagModel item1, CommonTagModel item2);
    }

    /**
     * Collects settings before the dialog exists, since onCreate reads the dialog's fields when it
     * is first shown.
     */
    public static final class Builder {

        private Context context;
        private String title;
        private String key1, key2;
        private List<CommonTagModel> items1;
        private List<CommonTagModel> items2;
        private Integer selected1, selected2;
        private SelectionListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Resolves the string resource right away through the builder's context.
         */
        public Builder setTitle(@StringRes int titleRes) {
            String title = this.context.getString(titleRes);
            this.title = title;
            return this;
        }

        public Builder setListener(SelectionListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setItems(List<CommonTagModel> items1, List<CommonTagModel> items2) {
            this.items1 = items1;
            this.items2 = items2;
            return this;
        }

        public Builder setSelectedIds(Integer id1, Integer id2) {
            this.selected1 = id1;
            this.selected2 = id2;
            return this;
        }

        public BottomDoublePickerDialog build() {
            // Always uses the EditInfo_BottomSlider style.
            BottomDoublePickerDialog dialog = new BottomDoublePickerDialog(context, R.style.EditInfo_BottomSlider);
            dialog.setTitle(title);
            dialog.setListener(listener);
            // A null first key means no key lookup, whatever the second key holds.
            if (key1 != null) {
                dialog.setKeys(key1, key2);
            }
            // The second list is copied only together with a non-null first list.
            if (items1 != null) {
                dialog.setItems(items1, items2);
            }
            // Null or non-positive first ids skip preselection, so both wheels keep their default
            // position.
            if (selected1 != null && selected1 > 0) {
                dialog.setSelectedIds(selected1, selected2);
            }
            return dialog;
        }

        /**
         * Builds and shows in one call, and returns the dialog so the caller can dismiss it later.
         */
        public BottomDoublePickerDialog show() {
            BottomDoublePickerDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }

    public interface SelectionValidator {

        boolean isValid(CommonTagModel item1, CommonTagModel item2);

        String getErrorMessage(CommonTagModel item1, CommonTagModel item2);
    }
}
