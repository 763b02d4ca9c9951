/*
 * Shows a screen for a penalized account in one of two modes, chosen by the boolean "frozen"
 * intent extra. In frozen mode it reads the remaining ban time from PunishManager, shows it with a
 * round progress bar, and its enter button closes the screen and posts ExamState.NeedDoNewTest on
 * EventBus. Otherwise it shows the close message, and if the user is logged in its enter button
 * logs out, deletes the app's files and shared preferences directories and kills the process. Back
 * presses do nothing, so the enter button is what leaves the screen.
 */
package com.eldavik.im.function.me.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.core.component.security.user.PunishManager;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.util.FileUtils;
import com.eldavik.im.function.examination.model.ExamState;
import com.eldavik.im.publics.widget.RoundProgressBar;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

public class PunishActivity extends BaseActivity {

    private TextView timeText,enterButton,reportButton,contentText;
    private View timeLayout,imageView,baseLayout,bottomLayout;
    private RoundProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fronzeorclose_ly);

        timeText = (TextView) findViewById(R.id.punish_time);
        enterButton = (TextView) findViewById(R.id.punish_btn_enter);
        reportButton = (TextView) findViewById(R.id.punish_btn_report);

        timeLayout = findViewById(R.id.punish_time_ly);
        imageView = findViewById(R.id.punish_img);
        baseLayout = findViewById(R.id.punish_base_ly);
        bottomLayout = findViewById(R.id.punish_bottom_ly);

        contentText = (TextView) findViewById(R.id.punish_content);
        progressBar = (RoundProgressBar) findViewById(R.id.punish_process);
        // With a max of 100, the progress values set below act as percentages.
        progressBar.setMax(100);

        boolean frozen = getIntent().getBooleanExtra("frozen",false);
        if (frozen){
            imageView.setVisibility(View.GONE);
            timeLayout.setVisibility(View.VISIBLE);
            contentText.setText(getString(R.string.punish_forbid));
            ((LinearLayout.LayoutParams) baseLayout.getLayoutParams()).topMargin = (int) getResources().getDimension(R.dimen.dp_55_in_xhdpi);
            ((LinearLayout.LayoutParams) bottomLayout.getLayoutParams()).topMargin = (int) getResources().getDimension(R.dimen.dp_70_in_xhdpi);
            // The unit letter picks the format, checked in the order h, m, s; an empty string
            // leaves the time text and progress bar as they are.
            String timeString = PunishManager.getInstance().getRemainingBanTime();
            if (!timeString.isEmpty()){
                if (timeString.contains("h")){
                    // Digits before "h" are parsed as hours; a non-numeric prefix throws
                    // NumberFormatException.
                    int hour = Integer.valueOf(timeString.substring(0,timeString.indexOf("h")));
                    // More than 24 hours fills the bar; otherwise integer division scales it, e.g.
                    // 6 hours gives 100 * 6 / 24 = 25 and 23 hours gives 95.
                    if (hour > 24) progressBar.setProgress(100);
                    else {
                        int process = 100 * hour / 24;
                        progressBar.setProgress(process);
                    }
                    timeText.setText(hour+"小时");
                }else if (timeString.contains("m")){
                    timeText.setText(timeString.substring(0,timeString.indexOf("m"))+"分");
                    // Any minute or second value sets 95, the same as 23 hours.
                    progressBar.setProgress(95);
                }else if (timeString.contains("s")){
                    timeText.setText(timeString.substring(0,timeString.indexOf("s"))+"秒");
                    progressBar.setProgress(95);
                }
            }

            enterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    // The event is posted after finish() is called; finish() only schedules the
                    // close, so the post still runs.
                    EventBus.getDefault().post(ExamState.NeedDoNewTest);
                }
            });
        }else {
            imageView.setVisibility(View.VISIBLE);
            timeLayout.setVisibility(View.GONE);
            contentText.setText(getString(R.string.punish_close));
            ((LinearLayout.LayoutParams) baseLayout.getLayoutParams()).topMargin = (int) getResources().getDimension(R.dimen.dp_110_in_xhdpi);
            ((LinearLayout.LayoutParams) bottomLayout.getLayoutParams()).topMargin = (int) getResources().getDimension(R.dimen.dp_108_in_xhdpi);
            enterButton.setText("退出登录");
            reportButton.setText("我要申诉");
            // The report button gets its text and colour but stays hidden in this mode.
            reportButton.setVisibility(View.GONE);
            reportButton.setTextColor(Color.parseColor("#4791FF"));

            enterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cleanup runs only when logged in; otherwise the screen just closes.
                    if (UserManager.getInstance().isLoggedIn()){
                        UserManager.getInstance().logout();
                        // Clears the files directory, then the sibling shared_prefs directory
                        // under the app's data directory.
                        FileUtils.deleteRecursively(getFilesDir());
                        String rootDir = getFilesDir().getParentFile().getAbsolutePath()+"/shared_prefs";
                        FileUtils.deleteRecursively(new File(rootDir));
                        // Killing the process means the finish() below is reached only when the
                        // user was not logged in.
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                    PunishActivity.this.finish();
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        //禁止返回
    }
}
