/*
 * Shows a full-screen guide layout and closes as soon as its root view is tapped, with no exit
 * animation.
 */
package com.eldavik.im.function.profile.activity;

import android.os.Bundle;
import android.view.View;

import com.eldavik.im.R;
import com.eldavik.im.core.component.BaseActivity;

/**
 * One-time guide over the own profile telling that the personal album is public; a tap anywhere
 * closes it.
 */
public class PersonalAlbumGuideActivity extends BaseActivity {

    @Override
    protected int getLayoutRes() {
        return R.layout.personal_photo_guide;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.rl_personal_photo_guide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Passing zero for both animations removes the exit transition, so the guide
                // disappears in place instead of animating away over the profile.
                overridePendingTransition(0, 0);
            }
        });
    }
}
