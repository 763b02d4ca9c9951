/*
 * Hosts the discover recommendation screen. It binds its layout, places a single
 * MainMatchListFragment in the fragment container, and lets Back first close that fragment's
 * filter panel. It also supplies QuickTalkView with a full-screen container.
 */
package com.eldavik.im.function.discover.activity;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eldavik.im.R;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.function.discover.match.MainMatchListFragment;
import com.eldavik.im.function.quicktalk.QuickTalkView;

/**
 * 发现推荐页
 * <p/>
 */
public class DiscoverRecommendActivity extends BaseActivity implements QuickTalkView.ContainerProvider {

    MainMatchListFragment discoverFragment;
    @BindView(R.id.fragment_layout)
    FrameLayout fragmentLayout;
    @BindView(R.id.fl__z_top_fullscreen)
    FrameLayout mFullScreenView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discover_recommend);
        ButterKnife.bind(this);

        onLoadData();
    }

    @Override
    protected void onLoadData() {
        super.onLoadData();

        // Looks the fragment up by tag first, so after recreation the restored instance is reused
        // instead of a second copy being stacked on top.
        discoverFragment = (MainMatchListFragment) getSupportFragmentManager().findFragmentByTag(MainMatchListFragment.class.getCanonicalName());
        if (discoverFragment == null) {
            discoverFragment = new MainMatchListFragment();
            // commitAllowingStateLoss lets the add go through even after state has been saved; the
            // cost is that the change can be lost if the activity is then restored.
            getSupportFragmentManager().beginTransaction().add(fragmentLayout.getId(), discoverFragment, MainMatchListFragment.class.getCanonicalName()).commitAllowingStateLoss();
        }
    }

    @Override
    public void onBackPressed() {
        // With the filter panel open, Back only closes it and the screen stays; otherwise the
        // default Back handling runs.
        if (discoverFragment != null && discoverFragment.isFilterShowing()) {
            discoverFragment.closeFilterPanel();
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    public ViewGroup getContainer() {
        // This full-screen frame is what QuickTalkView receives as its container.
        return mFullScreenView;
    }
}
