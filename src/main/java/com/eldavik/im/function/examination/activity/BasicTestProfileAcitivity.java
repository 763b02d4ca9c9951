/*
 * Shows the profile of one question package described by intent extras and lets the user start,
 * continue or redo it. onCreate reads the extras and binds the views, then onLoadData draws a
 * first state from the extras alone, and loadProfileFromServer later fills in the question count,
 * time estimate and redo availability from the server. The completion status string drives every
 * branch: the completed value shows the finish mark and redo area, the partially-complete value
 * shows a continue button, and anything else, null included, shows a start button. All clicks go
 * through onClick, which launches ExaminationActivity with examination_type 1 to continue and 0
 * otherwise.
 */
package com.eldavik.im.function.examination.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.eldavik.im.R;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.network.common.ResultCallback;
import com.eldavik.im.core.network.examination.model.QuestionPackageProfileModel;
import com.eldavik.im.core.network.resource.ResourceManager;
import com.eldavik.im.core.support.TaggedLogger;
import com.eldavik.im.core.util.DateUtils;
import com.eldavik.im.publics.dialog.CommonDialog;

import java.text.ParseException;
import java.util.Date;

public class BasicTestProfileAcitivity extends BaseActivity implements View.OnClickListener {
    private String title;
    private String description;
    private String iconUrl;
    private long packageId;
    private String completeStatus;

    private View cancelButton;
    private ImageView testImage;
    private View finishBg;
    private View finishMark;
    private TextView titleView;
    private TextView descriptionView;
    private TextView statusView;
    private TextView actionButton;
    private View redoLayout;
    private TextView redoButton;
    private View testResultButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_profile);

        // A missing package id becomes -1 and is passed on unchanged to the server fetch and to
        // ExaminationActivity.
        packageId = getIntent().getLongExtra("package_id", -1);
        completeStatus = getIntent().getStringExtra("is_complete");
        description = getIntent().getStringExtra("description");
        title = getIntent().getStringExtra("title");
        iconUrl = getIntent().getStringExtra("icon_url");

        cancelButton = findViewById(R.id.toolbar_cancel);
        cancelButton.setOnClickListener(this);

        testImage = (ImageView) findViewById(R.id.test_image);
        finishBg = findViewById(R.id.finish_bg);
        finishMark = findViewById(R.id.finish_mark);
        titleView = (TextView) findViewById(R.id.test_title);
        descriptionView = (TextView) findViewById(R.id.test_des);
        statusView = (TextView) findViewById(R.id.finish_status);
        actionButton = (TextView) findViewById(R.id.action_btn);
        actionButton.setOnClickListener(this);
        redoLayout = findViewById(R.id.redo_ly);
        redoButton = (TextView) findViewById(R.id.redo_btn);
        testResultButton = findViewById(R.id.test_result_btn);
        redoButton.setOnClickListener(BasicTestProfileAcitivity.this);
        testResultButton.setOnClickListener(BasicTestProfileAcitivity.this);

        // onLoadData must run after every view is bound because it sets their visibility. The
        // server fetch runs after it and only overwrites the status text and the redo button, so
        // the local state stays on screen until the reply arrives.
        onLoadData();

        loadProfileFromServer();

    }

    private void loadProfileFromServer() {
        UserManager.getInstance().fetchQuestionPackageProfile(packageId, new ResultCallback<QuestionPackageProfileModel>() {
            @Override
            public void onSuccess(final QuestionPackageProfileModel profileModel) {
                TaggedLogger.getInstance().debug("BasicTestProfileAcitivity","getProfilefromServer.onSuccess.....");
                // Only a successful reply with status 0 changes the screen. In every other case
                // the state from onLoadData stays, and for completed packages the redo button
                // stays disabled.
                if (profileModel != null && profileModel.isSuccess() && profileModel.status == 0) {
                    statusView.setVisibility(View.VISIBLE);
                    if ("部分完成".equals(completeStatus)) {
                        statusView.setText("剩余" + profileModel.untested_question_count +
                                "个问题待完成 · 需要约" + profileModel.suggest_minutes + "分钟");
                    } else if ("已完成".equals(completeStatus)) {
                        statusView.setText("已完成该测试");
                        String lastTestTime = profileModel.last_test_time;
                        // Starts as the current time, so if parsing throws, the elapsed time is
                        // about zero. Redo is then blocked unless test_count is 1 or less.
                        Date lastTestDate = new Date();
                        try {
                            lastTestDate = DateUtils.parseDateTime(lastTestTime);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        long millis = DateUtils.millisBetween(lastTestDate,new Date());
                        // Redo waiting period in hours, read from remote config. Any negative
                        // result, including the -1 passed as fallback, becomes 7*24 = 168 hours.
                        double interval = ResourceManager.getInstance(BasicTestProfileAcitivity.this).getNumberOr("number_config.test.redo",-1);
                        if (interval < 0) {
                            interval = (double)7*24;
                        }
                        // Redo is allowed once more than interval hours have passed since the last
                        // test, or when the package has been taken at most once. Example: with 168
                        // hours and a last test 100 hours ago, millis is 360,000,000, which is not
                        // above 604,800,000, so redo stays blocked when test_count is 2 or more.
                        boolean canRedo = (!(millis <= interval*60*60*1000)) || (profileModel.test_count <= 1);
                        if (!canRedo) {
                            // Moment when redo becomes available. The time left is shown in days
                            // when it is over one day, in hours when over one hour, and otherwise
                            // in minutes. Each figure is truncated by integer division and then
                            // incremented. Example: 68 hours left is 244,800,000 ms, / 86,400,000
                            // = 2, + 1 = 3 days.
                            long nextMillis = lastTestDate.getTime() + (long)(interval*60*60*1000);
                            String leftTimeStr;
                            if (nextMillis - new Date().getTime() > 24*60*60*1000) {
                                leftTimeStr = Long.toString((nextMillis - new Date().getTime()) / (24 * 60 * 60 * 1000) + 1);
                                leftTimeStr = getString(R.string.examination_redo_wait_day, leftTimeStr);
                            } else if (nextMillis - new Date().getTime() > 60*60*1000) {
                                leftTimeStr = Long.toString((nextMillis - new Date().getTime()) / (60 * 60 * 1000) + 1);
                                leftTimeStr = getString(R.string.examination_redo_wait_hour, leftTimeStr);
                            } else {
                                leftTimeStr = Long.toString((nextMillis - new Date().getTime()) / (60 * 1000) + 1);
                                leftTimeStr = getString(R.string.examination_redo_wait_minite, leftTimeStr);
                            }
                            // The button keeps the disabled state set in onLoadData and only shows
                            // how long is left.
                            redoButton.setText(leftTimeStr);
                        } else {
                            redoButton.setText("重做该测试");
                            // This is the only place the redo button becomes clickable.
                            redoButton.setEnabled(true);
                        }
                    } else {
                        // Any status other than the two known values shows the untested count and
                        // the suggested minutes.
                        statusView.setText(profileModel.untested_question_count +
                                "个问题 · 需要约" + profileModel.suggest_minutes + "分钟");
                    }

                }
            }

            @Override
            public void onFailure(final QuestionPackageProfileModel result, final Throwable t) {
                // Failures are only logged, and the screen keeps the state drawn by onLoadData.
                TaggedLogger.getInstance().debug("BasicTestProfileAcitivity","getProfilefromServer.onFailed.t="+t);

            }
        });
    }

    @Override
    protected void onLoadData() {
        // The icon is loaded at a requested 300x300 before the status branch, so it shows in every
        // state.
        ImageLoader.getInstance().displayImage(iconUrl, testImage,new ImageSize(300,300));
        // The completed state hides the action button and shows the redo area with the redo button
        // disabled until loadProfileFromServer allows a redo.
        if (completeStatus != null && completeStatus.equals("已完成")) {
            finishMark.setVisibility(View.VISIBLE);
            finishBg.setVisibility(View.VISIBLE);
            statusView.setVisibility(View.VISIBLE);
            statusView.setText("已完成该测试");
            redoLayout.setVisibility(View.VISIBLE);
            redoButton.setEnabled(false);
            actionButton.setVisibility(View.GONE);
        } else {
            finishBg.setVisibility(View.INVISIBLE);
            finishMark.setVisibility(View.INVISIBLE);
            statusView.setVisibility(View.GONE);
            redoLayout.setVisibility(View.GONE);
            actionButton.setVisibility(View.VISIBLE);
            if ("部分完成".equals(completeStatus)) {
                actionButton.setText("继续测试");
            } else {
                actionButton.setText("开始测试");
            }
        }
        titleView.setText(title);
        descriptionView.setText(description);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_cancel:
                finish();
                break;
            case R.id.test_result_btn:
                startActivity(new Intent(BasicTestProfileAcitivity.this, ExaminationRedoActivity.class));
                break;
            case R.id.redo_btn:
                // The dialog recomputes the same configured interval and describes the full
                // waiting period, not the time remaining. Over 24 hours it is given in days
                // rounded up, over 1 hour in whole hours, and otherwise in minutes. Example: 168
                // gives ceil(7.0) = 7 days, 36 gives 2 days, and 0.5 gives 30 minutes.
                double interval = ResourceManager.getInstance(this).getNumberOr("number_config.test.redo",-1);
                if (interval < 0) {
                    interval = (double)7*24;
                }
                double finalInterval = interval;
                String leftTime = interval > 24 ? Long.toString((long)Math.ceil(finalInterval/24))+"天"
                        : (interval > 1 ? Long.toString((long) (finalInterval)) + "小时"
                        : Long.toString((long) (finalInterval*60)) + "分钟");
                CommonDialog dialog = new CommonDialog(BasicTestProfileAcitivity.this);
                dialog.setMessage(getString(R.string.examination_redo_tip, leftTime));
                dialog.setConfirmText(getString(R.string.examination_redo_start));
                dialog.setCancelText(getString(R.string.cancel));
                dialog.setConfirmListener(new CommonDialog.ConfirmListener() {
                    @Override
                    public void onClick() {
                        // Confirming starts a package examination (type 0) over the same package
                        // id.
                        Intent i = new Intent(BasicTestProfileAcitivity.this, ExaminationActivity.class);
                        i.putExtra("isFirst", false);
                        i.putExtra("can_cancel", true);
                        i.putExtra("examination_type", 0);
                        i.putExtra("package_id", packageId);
                        startActivity(i);
                    }
                });
                dialog.show();
                break;
            case R.id.action_btn:
                // Type 1 continues a partially completed package, and every other status starts
                // the package as type 0. Both leave isFirst false, so ExaminationActivity does not
                // enable timing.
                if ("部分完成".equals(completeStatus)) {
                    Intent i = new Intent(this, ExaminationActivity.class);
                    i.putExtra("isFirst", false);
                    i.putExtra("can_cancel", true);
                    i.putExtra("examination_type", 1);
                    i.putExtra("package_id", packageId);
                    startActivity(i);
                } else {
                    Intent i = new Intent(this, ExaminationActivity.class);
                    i.putExtra("isFirst", false);
                    i.putExtra("can_cancel", true);
                    i.putExtra("examination_type", 0);
                    i.putExtra("package_id", packageId);
                    startActivity(i);
                }
                break;
        }
    }
}
