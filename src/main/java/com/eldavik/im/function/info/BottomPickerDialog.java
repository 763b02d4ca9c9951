/*
 * Shows a bottom-anchored dialog with a single wheel of tag labels and reports the chosen tag
 * through PickerListener. The Builder collects a title, items or a tag type, a preselected id and
 * an optional endorsement level, and hands them to the dialog. onCreate reads these values to
 * build the views, so they must be set before the first show. Items come from the caller or,
 * failing that, from ResourceManager by tag type. The wheel's selected index maps back into that
 * same list on confirm. When the endorsement level resolves to a known item, a commit button
 * selects that item and confirms it.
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

import com.eldavik.im.R;
import com.eldavik.im.base.util.ThreadUtils;
import com.eldavik.im.core.api.model.GetCertificationResponse;
import com.eldavik.im.core.network.resource.ResourceManager;
import com.eldavik.im.core.network.config.model.CommonTagModel;
import com.eldavik.im.core.support.ReportManager;
import com.eldavik.im.function.info.widget.picker.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the click listener itself, so the cancel and confirm buttons share one handler keyed
 * on view id.
 */
public class BottomPickerDialog extends Dialog implements View.OnClickListener {
    private String title;
    private TextView titleView;
    private WheelView wheel;
    /**
     * Source list for the wheel. Its order defines the index space used by toLabels, indexOfId,
     * restoreSelection and confirm, so it must not be reordered after onCreate.
     */
    private List<CommonTagModel> items;
    private String tagType;
    private PickerListener listener;
    /**
     * Id of the item to preselect; null leaves the wheel at its default index. The Builder only
     * sets it for positive ids.
     */
    private Integer selectedId;
    /**
     * When non-null, this drives the endorsement row. Its up and down counts fill a text, and its
     * value, parsed as an item id, names the suggested item.
     */
    private GetCertificationResponse.CertificationValueLevelModel endorseLevel;
    private View endorseArea;
    private TextView endorseLastValue;
    private TextView endorseCount;
    private View commitButton;

    public BottomPickerDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window feature requests once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Copies the current window attributes and overrides size and gravity, so the dialog spans
        // the full width, wraps its height and sits at the bottom of the screen.
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(params);

        setContentView(R.layout.dialog_bottom_picker);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(title);

        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.confirm).setOnClickListener(this);

        endorseArea = findViewById(R.id.rl_last_endorse_area);
        endorseLastValue = (TextView) findViewById(R.id.endorse_last_value);
        endorseCount = (TextView) findViewById(R.id.txt_endorse_count);
        commitButton = findViewById(R.id.txt_commit);

        wheel = (WheelView) findViewById(R.id.wheel);
        WheelView.LineConfig lineConfig = new WheelView.LineConfig();
        lineConfig.setColor(getContext().getResources().getColor(R.color.main_divider_color_grey));
        lineConfig.setRatio(0.85f);
        lineConfig.setThickness(1f);
        wheel.setLineConfig(lineConfig);
        wheel.setOffset(1);
        wheel.setCycleDisable(true);
        int normalColor = getContext().getResources().getColor(R.color.main_text_color);
        // Unselected labels use the main text colour at alpha 204 of 255 (about 80%). The faded
        // colour is passed first and the full colour second.
        int unNormalColor = ColorUtils.setAlphaComponent(normalColor, 204);
        wheel.setTextColor(unNormalColor, normalColor);
        // Explicit items take precedence over a tag type. The tag type is only used to look items
        // up in ResourceManager when none were given.
        if (items == null && tagType != null) {
            items = ResourceManager.getInstance(getContext()).getTags(tagType);
        }
        List<String> labels = toLabels(items);
        // An empty label list hides the wheel with INVISIBLE rather than GONE, so the layout keeps
        // its space.
        if (labels != null && !labels.isEmpty()) {
            wheel.setVisibility(View.VISIBLE);
            wheel.setItems(labels);
        } else {
            wheel.setVisibility(View.INVISIBLE);
        }

        // Runs after setItems, so the restored index refers to the loaded labels.
        restoreSelection();

        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // Back press and outside touches go through cancel, which fires this listener. The cancel
        // button calls dismiss instead, so onCancel is reached once either way.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (BottomPickerDialog.this.listener != null) {
                    BottomPickerDialog.this.listener.onCancel();
                }
            }
        });
        updateEndorse();
    }

    /**
     * Maps each tag to its display value in list order, so label index i matches items index i.
     * Example: tags with values A, B and C give labels A, B and C at indexes 0, 1 and 2.
     */
    private List<String> toLabels(List<CommonTagModel> items) {
        List<String> ret = new ArrayList<>(items.size());
        for (CommonTagModel model : items) {
            ret.add(model.value);
        }
        return ret;
    }

    /**
     * Shows the endorsement row only when endorseLevel is present and its value parses to an int
     * matching an item id. A parse failure or an unknown id hides the row again after it was made
     * visible.
     */
    private void updateEndorse() {
        if (endorseLevel == null) {
            endorseArea.setVisibility(View.GONE);
        } else {
            endorseArea.setVisibility(View.VISIBLE);
            // The format string receives the up count first and the down count second.
            String str = getContext().getString(R.string.profile_authentication_detail_content, endorseLevel.up_count, endorseLevel.down_count);
            endorseCount.setText(str);

            String endorse = null;
            try {
                int id = Integer.parseInt(endorseLevel.value);
                endorse = valueOfId(id);
            } catch (Exception e) {

            }

            if (endorse == null) {
                endorseArea.setVisibility(View.GONE);
            } else {
                endorseLastValue.setText(endorse);
                // The commit listener is attached only after the suggested value resolved to an
                // item name.
                commitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            int id = Integer.parseInt(endorseLevel.value);
                            // indexOfId falls back to index 0 when the id is missing, which
                            // selects the first item.
                            int index = indexOfId(id);
                            wheel.setSelectedIndex(index);
                            // confirm runs 200 ms later on the main thread, so it reads whatever
                            // index the wheel holds at that moment.
                            ThreadUtils.getMainHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    confirm();
                                }
                            }, 200);
                        } catch (Exception e) {

                        }

                        // The report is sent on every tap, even when parsing fails and no
                        // selection is made.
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
     * Linear search for the first item with the given id; it returns 0, not -1, when none matches.
     * Example: for ids [5, 7, 9], id 7 gives 1 and id 4 gives 0.
     */
    private int indexOfId(int id) {
        for (int i = 0; i < items.size(); ++i) {
            if (items.get(i).id == id) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Returns the display value of the first item with the given id, or null when none matches.
     * updateEndorse uses that null to hide the row.
     */
    private String valueOfId(int id) {
        for (CommonTagModel model : items) {
            if (model.id == id) {
                return model.value;
            }
        }
        return null;
    }

    /**
     * Selects the first item whose id equals selectedId. An id that is not in the list leaves the
     * wheel untouched instead of moving it to index 0.
     */
    private void restoreSelection() {
        if (selectedId != null) {
            int index = -1;
            for (int i = 0; i < items.size(); ++i) {
                if (items.get(i).id == selectedId) {
                    index = i;
                    break;
                }
            }
            if (index > -1) {
                wheel.setSelectedIndex(index);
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
                // dismiss, unlike cancel, does not fire the OnCancelListener, so onCancel is not
                // reported twice.
                dismiss();
                break;
            case R.id.confirm:
                confirm();
                break;
        }
    }

    /**
     * Reports the item at the wheel's index only when that index lies in [0, items.size()). With
     * an out-of-range index or no listener, the dialog still dismisses but makes no callback.
     */
    private void confirm() {
        if (listener != null && items != null
                && wheel.getSelectedIndex() < items.size()
                && wheel.getSelectedIndex() >= 0) {
            listener.onSelected(items.get(wheel.getSelectedIndex()));
        }
        dismiss();
    }

    private void setTitleText(String title) {
        this.title = title;
    }

    private void setTagType(String type) {
        this.tagType = type;
    }

    private void setListener(PickerListener listener) {
        this.listener = listener;
    }

    private void setItems(List<CommonTagModel> items) {
        this.items = items;
    }

    private void setSelectedId(Integer id) {
        this.selectedId = id;
    }

    public static final class Builder {
        private Context context;
        private String title;
        private PickerListener listener;
        private List<CommonTagModel> items;
        private String tagType;
        private GetCertificationResponse.CertificationValueLevelModel endorseLevel;
        private Integer selectedId;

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
         * 点击回调
         */
        public Builder setListener(PickerListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * 设置items
         */
        public Builder setItems(List<CommonTagModel> items) {
            this.items = items;
            return this;
        }

        /**
         * 设置选项
         */
        public Builder setSelectedId(Integer id) {
            this.selectedId = id;
            return this;
        }

        public Builder setTagType(String tagType) {
            this.tagType = tagType;
            return this;
        }

        public Builder setEndorseLevel(GetCertificationResponse.CertificationValueLevelModel endorseLevel) {
            this.endorseLevel = endorseLevel;
            return this;
        }

        /**
         * Creates the dialog with the EditInfo_BottomSlider theme and copies only the values that
         * were set. A selectedId of zero or less is dropped, so no item is preselected.
         */
        public BottomPickerDialog build() {
            BottomPickerDialog ret = new BottomPickerDialog(context, R.style.EditInfo_BottomSlider);
            ret.setTitleText(title);
            ret.setListener(listener);
            if (tagType != null) {
                ret.setTagType(tagType);
            }
            if (items != null) {
                ret.setItems(items);
            }
            if (selectedId != null && selectedId > 0) {
                ret.setSelectedId(selectedId);
            }
            if (endorseLevel != null) {
                ret.endorseLevel = endorseLevel;
            }
            return ret;
        }

        /**
         * Builds and immediately shows the dialog, returning it so the caller can dismiss it
         * later.
         */
        public BottomPickerDialog show() {
            BottomPickerDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }

    /**
     * Cancel paths call onCancel. Confirm calls onSelected only when the wheel index is valid.
     */
    public interface PickerListener {
        void onCancel();

        void onSelected(CommonTagModel item);
    }
}
