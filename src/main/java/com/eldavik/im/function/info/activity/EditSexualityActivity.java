/*
 * Lets the user pick a sexuality code and a privacy setting, then returns both to the caller. The
 * codes are 0 for none and 1 to 3 for the other radio buttons. Both values arrive as the
 * "sexuality" and "sex_settings" extras; onCreate reads them, onLoadData mirrors them into the
 * radio groups and wires the listeners, and the listeners keep the sexuality field and the
 * sexSettings list in step with the UI. The list holds a single 2 (all open), a single 1 (all
 * secret), or grid codes 3 to 8, one for each selected label. onSaveClicked validates the pair and
 * sends the same two extras back with RESULT_OK.
 */
package com.eldavik.im.function.info.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eldavik.im.R;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.core.util.CollectionUtils;
import com.eldavik.im.function.examination.widget.WrapContentSupportGridView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 编辑性取向页面
 */
public final class EditSexualityActivity extends BaseActivity {
    /**
     * Six fixed grid labels. Grid position p is stored in sexSettings as code p + 3, so position 0
     * is code 3 and position 5 is code 8.
     */
    private static final List<String> sexualityLabels;

    @BindView(R.id.grid_view)
    WrapContentSupportGridView gridView;

    @BindView(R.id.rgp_sex_select)
    RadioGroup rgpSexSelect;
    @BindView(R.id.rbn_none)
    RadioButton rbnNone;
    @BindView(R.id.rbn_heterosexual)
    RadioButton rbnHeterosexual;
    @BindView(R.id.rbn_homosexual)
    RadioButton rbnHomosexual;
    @BindView(R.id.rbn_bisexual)
    RadioButton rbnBisexual;
    @BindView(R.id.rgp_set)
    RadioGroup rgpSet;
    @BindView(R.id.rbn_all_open)
    RadioButton rbnAllOpen;
    @BindView(R.id.rbn_all_secret)
    RadioButton rbnAllSecret;
    @BindView(R.id.rbn_only_select)
    RadioButton rbnOnlySelect;

    @BindView(R.id.txt_set)
    TextView txtSet;

    /**
     * Holds -1 when the intent carries no "sexuality" extra, and onSaveClicked rejects that value
     * as no choice made.
     */
    private int sexuality;
    /**
     * The listeners and the grid change this list in place; a missing extra becomes an empty list,
     * so later calls never see null.
     */
    private ArrayList<Integer> sexSettings;
    private ColorStateList grayTextColor;
    private ColorStateList blueTextColor;

    static {
        final List<String> list = new ArrayList<>(6);
        list.add("男生 异性恋");
        list.add("男生 同性恋");
        list.add("男生 双性恋");
        list.add("女生 异性恋");
        list.add("女生 同性恋");
        list.add("女生 双性恋");
        sexualityLabels = Collections.unmodifiableList(list);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_sexuality);
        ButterKnife.bind(this);
        // 初始化数据
        sexuality = getIntent().getIntExtra("sexuality", -1);
        sexSettings = getIntent().getIntegerArrayListExtra("sex_settings");
        if (sexSettings == null) {
            sexSettings = new ArrayList<Integer>();
        }
        // Gray marks the privacy options as disabled and blue as enabled; clearSettings and
        // enableSettings swap between the two.
        grayTextColor = getResources().getColorStateList(R.color.selector_color_gray_black);
        blueTextColor = getResources().getColorStateList(R.color.selector_color_black_blue);
        onLoadData();
    }

    /**
     * 清空数据，恢复成禁用状态
     */
    private void clearSettings() {
        txtSet.setTextColor(grayTextColor);
        rbnAllOpen.setTextColor(grayTextColor);
        rbnAllSecret.setTextColor(grayTextColor);
        rbnOnlySelect.setTextColor(grayTextColor);
        rbnAllOpen.setChecked(false);
        rbnAllSecret.setChecked(false);
        rbnOnlySelect.setChecked(false);
        setOptionsEnabled(false);
        // Emptying the list here means that choosing none also drops any privacy choice, and save
        // accepts sexuality 0 with no settings.
        sexSettings.clear();
        gridView.setVisibility(View.GONE);
    }

    /**
     * 启用/禁用 设置选项
     */
    private void setOptionsEnabled(boolean enabled) {
        rgpSet.setEnabled(enabled);
        rbnAllOpen.setEnabled(enabled);
        rbnAllSecret.setEnabled(enabled);
        rbnOnlySelect.setEnabled(enabled);
    }

    /**
     * 启用设置选项
     */
    private void enableSettings() {
        txtSet.setTextColor(blueTextColor);
        rbnAllOpen.setTextColor(blueTextColor);
        rbnAllSecret.setTextColor(blueTextColor);
        rbnOnlySelect.setTextColor(blueTextColor);
        setOptionsEnabled(true);
    }

    /**
     * 设置 全部公开 全部保密 选择保密男女性
     */
    private void setOnlySelect(final boolean setted) {
        // Every switch of privacy mode starts from an empty list. The rgpSet listener then adds 1
        // or 2, while only-select mode waits for grid taps.
        sexSettings.clear();
        if (setted) {
            gridView.setVisibility(View.VISIBLE);
            // Rebuilding the adapter makes the grid redraw with no label highlighted.
            setupGridAdapter();
        } else {
            gridView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onLoadData() {
        // 设置性取向
        switch (sexuality) {
            case 0:
                rbnNone.setChecked(true);
                clearSettings();
                break;
            case 1:
                rbnHeterosexual.setChecked(true);
                break;
            case 2:
                rbnHomosexual.setChecked(true);
                break;
            case 3:
                rbnBisexual.setChecked(true);
                break;
            default:
                break;
        }

        // 设置性行为设置
        if (!CollectionUtils.isEmpty(sexSettings)) {
            int item = sexSettings.get(0);
            if (item == 2) {
                rbnAllOpen.setChecked(true);
            } else if (item == 1) {
                rbnAllSecret.setChecked(true);
            } else {
                rbnOnlySelect.setChecked(true);
                gridView.setVisibility(View.VISIBLE);
            }
        }

        // Choosing none clears the settings and returns early, so enableSettings is skipped; any
        // other button turns the privacy options back on.
        rgpSexSelect.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final RadioGroup group, @IdRes final int checkedId) {
                switch (checkedId) {
                    case R.id.rbn_none:
                        clearSettings();
                        sexuality = 0;
                        return;
                    case R.id.rbn_heterosexual:
                        sexuality = 1;
                        break;
                    case R.id.rbn_homosexual:
                        sexuality = 2;
                        break;
                    case R.id.rbn_bisexual:
                        sexuality = 3;
                        break;
                    default:
                        break;
                }
                enableSettings();
            }
        });
        // For all open and all secret, setOnlySelect empties the list first, so the list ends as
        // exactly [2] or [1].
        rgpSet.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final RadioGroup group, @IdRes final int checkedId) {
                switch (checkedId) {
                    case R.id.rbn_all_open:
                        setOnlySelect(false);
                        sexSettings.add(2);
                        break;
                    case R.id.rbn_all_secret:
                        setOnlySelect(false);
                        sexSettings.add(1);
                        break;
                    case R.id.rbn_only_select:
                        setOnlySelect(true);
                        break;
                    default:
                        break;
                }
            }
        });
        // The adapter is set even while the grid is hidden, so the grid is ready when only-select
        // makes it visible.
        setupGridAdapter();
    }

    /**
     * Builds the grid adapter and a click handler that toggles codes in sexSettings. Both read
     * sexSettings directly, so notifyDataSetChanged is enough to repaint after a change.
     */
    private void setupGridAdapter() {
        final int textColorNormal = getResources().getColor(R.color.secondary_text_color);
        final int textColorSelected = getResources().getColor(R.color.main_color);
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.grid_item_sex_setting, R.id.text, sexualityLabels) {
            @Override
            @NonNull
            public View getView(final int position, @Nullable final View convertView, @NonNull final ViewGroup parent) {
                final TextView v = (TextView) super.getView(position, convertView, parent);
                // A label is highlighted when its code, position + 3, is in the list.
                if (sexSettings.contains(position + 3)) {
                    v.setTextColor(textColorSelected);
                    v.setBackgroundResource(R.drawable.bg_sex_settings_check);
                } else {
                    v.setTextColor(textColorNormal);
                    v.setBackgroundResource(R.drawable.bg_sex_settings_uncheck);
                }
                return v;
            }
        };
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                // Tapping a label while the list is [1] or [2] discards that mode value first, so
                // the list then holds only grid codes.
                if (sexSettings.size() == 1 && (sexSettings.get(0) == 1 || sexSettings.get(0) == 2)) {
                    sexSettings.clear();
                }
                int index = position + 3;
                if (sexSettings.contains(index)) {
                    // For example, with [3, 5], tapping position 2 removes 5 and leaves [3].
                    // Tapping position 0 then hits this guard and [3] stays, so at least one label
                    // always remains selected.
                    if (sexSettings.size() == 1) {
                        // 当前唯一选中的不能取消选中
                        return;
                    }
                    // indexOf is needed because remove with an int argument on this list removes
                    // by position, not by value.
                    sexSettings.remove(sexSettings.indexOf(index));
                } else {
                    sexSettings.add(index);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Leaves without calling setResult, so the caller gets RESULT_CANCELED and no extras.
     */
    public void onNavBackClicked(View view) {
        finish();
    }

    /**
     * 点击保存
     */
    public void onSaveClicked(View view) {
        // Rejects -1 or any other value outside 0 to 3, which means no sexuality was chosen.
        if (!(sexuality == 0 || sexuality == 1 || sexuality == 2 || sexuality == 3)) {
            Toast.makeText(this, R.string.edit_info_sexuality_empty_toast, Toast.LENGTH_SHORT).show();
        } else if (sexuality != 0 && CollectionUtils.isEmpty(sexSettings)) {
            Toast.makeText(this, R.string.edit_info_sex_settings_empty_toast, Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent();
            intent.putExtra("sexuality", sexuality);
            intent.putExtra("sex_settings", sexSettings);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
