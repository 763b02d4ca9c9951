package com.eldavik.im.function.examination.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.eldavik.im.R;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.function.main.activity.MainActivity;

/**
 * 测试完成后的匹配说明页，点击开始后进入主页面。
 */
public class MatchGuideActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_guide);
        if (!getIntent().getBooleanExtra("show_title_bar", false)) {
            setTitle("");
        }
        findViewById(R.id.btn_match_guide_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MatchGuideActivity.this, MainActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(i);
                finish();
            }
        });
    }
}
