/*
 * Hosts MeFragment below a toolbar in the activity_me layout, adding it under the tag me_fragment.
 */
package com.eldavik.im.function.profile;

import android.os.Bundle;

import com.eldavik.im.R;
import com.eldavik.im.base.widget.ToolActionBar;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.function.main.fragment.MeFragment;

public class MeFragmentActivity extends BaseActivity {
    MeFragment meFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me);
        setToolBar((ToolActionBar) findViewById(R.id.tool_bar_base));
        // The fragment manager may still hold a MeFragment under this tag, so it is looked up
        // first. A new one is added only when none exists; otherwise the existing one is shown,
        // which avoids stacking a duplicate.
        meFragment = (MeFragment) getSupportFragmentManager().findFragmentByTag("me_fragment");
        if (null == meFragment) {
            meFragment = new MeFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_layout, meFragment, "me_fragment").commitAllowingStateLoss();
        } else {
            getSupportFragmentManager().beginTransaction().show(meFragment).commitAllowingStateLoss();
        }
    }
}
