/*
 * Shows what's-new pages in a ViewPager filled by WhatsNewPagerAdapter, with a ViewPagerIndicator
 * bound to the pager. Back presses are ignored on this screen.
 */
package com.eldavik.im.function.whatsnew.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.eldavik.im.R;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.function.main.widget.ViewPagerIndicator;
import com.eldavik.im.function.whatsnew.activity.adapter.WhatsNewPagerAdapter;

public class WhatsNewAnotherVersionActivity extends BaseActivity {

    private ViewPagerIndicator indicator;
    private ViewPager pager;
    private WhatsNewPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.whatsnew_another_ly);
        pager = (ViewPager) findViewById(R.id.whatsnew_pager);
        indicator = (ViewPagerIndicator) findViewById(R.id.whatnews_indicator);
        pagerAdapter = new WhatsNewPagerAdapter(this);
        pager.setAdapter(pagerAdapter);

        // The indicator is bound only after the pager has its adapter. refresh is called last,
        // after the target colour is set.
        indicator.setViewPager(pager);
        // This passes a colour resource id, not a resolved colour value.
        indicator.setTargetColor(R.color.btg_global_translucent_white);
        indicator.refresh();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // back is disabled on this screen
    }
}
