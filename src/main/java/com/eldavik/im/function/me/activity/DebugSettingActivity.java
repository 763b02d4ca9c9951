/*
 * Debug screen that binds its switches and fields with ButterKnife, then shows a long toast and
 * calls finish() as soon as it is created. The switch listeners store their state through
 * ReportManager and the default PreferenceHelper. The send button passes a Rong id and a
 * per-second count to StressTester.
 */
package com.eldavik.im.function.me.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.eldavik.im.R;
import com.eldavik.im.base.widget.FpsView;
import com.eldavik.im.core.debug.StressTester;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.support.PreferenceHelper;
import com.eldavik.im.core.support.ReportManager;
import com.eldavik.im.function.me.widget.SettingInfoItemView;
import com.eldavik.im.publics.widget.RGSettingSwitchItem;

public class DebugSettingActivity extends BaseActivity {
    @BindView(R.id.setting_report_enable_switch)
    RGSettingSwitchItem mReportSwitch;
    @BindView(R.id.setup_is_single)
    RGSettingSwitchItem mIsSingle;
    @BindView(R.id.setting_show_fps)
    RGSettingSwitchItem mFpsSwitch;
    @BindView(R.id.setting_blackhouse_status)
    SettingInfoItemView mBlackHouseStatusView;
    @BindView(R.id.toolbar_title)
    TextView mTxtShow;
    @BindView(R.id.tv_count_per_second)
    TextView mCountPerSecondTv;
    @BindView(R.id.tv_rongyun_id)
    TextView mRongYunIdTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug_settings);
        ButterKnife.bind(this);
        Toast.makeText(this, "只有BuildConfig.DEBUG为true时才能使用debug设置", Toast.LENGTH_LONG).show();
        // finish() only asks for the activity to close; execution continues, so initSettings still
        // runs on the bound views.
        finish();
        initSettings();
    }


    private void initSettings() {

        // Shows the black-house flag from UserManager as the text "true" or "false".
        mBlackHouseStatusView.setText(String.valueOf(UserManager.getInstance().isBlackHouse()));
        mReportSwitch.setChecked(ReportManager.getInstance().isReportEnabled());
        mReportSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mReportSwitch.setChecked(isChecked);
                // The toast reads the flag back from ReportManager rather than echoing isChecked.
                ReportManager.getInstance().setReportEnabled(isChecked);
                Toast.makeText(DebugSettingActivity.this, "is enable report: " + ReportManager.getInstance().isReportEnabled(), Toast.LENGTH_SHORT).show();
            }
        });

        // The show_fps_view preference defaults to false and is written back on every toggle, so
        // the FPS overlay choice is kept between launches.
        mFpsSwitch.setChecked(PreferenceHelper.getDefault().getBoolean("show_fps_view", false));
        mFpsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    FpsView.show(getApplicationContext());
                } else {
                    FpsView.hide();
                }
                PreferenceHelper.getDefault().putBoolean("show_fps_view", isChecked);
            }
        });
        mTxtShow.setText("调试设置");
    }

    @OnClick(R.id.toolbar_back)
    public void clickBack(View view) {
        onBackPressed();
    }

    @OnClick(R.id.btn_send_messages_continuously)
    public void onClickSendMessages(View v) {
        try {
            String targetRongyunId = mRongYunIdTv.getText().toString();
            // parseInt throws on empty or non-numeric text, and the catch below swallows it, so
            // nothing is sent. Example: "abc" throws and is ignored, while "0" parses but fails
            // the check below.
            int countPerSecond = Integer.parseInt(mCountPerSecondTv.getText().toString());

            if (!TextUtils.isEmpty(targetRongyunId) && countPerSecond > 0) {
                // mIsSingle's checked state is passed on as the isCustom flag.
                boolean isCustom = mIsSingle.isChecked();

                StressTester.sendTestMessages(targetRongyunId, countPerSecond, isCustom);
            }
        } catch (Exception e) {
            // ignore
        }
    }
}
