/*
 * Hosts region picking as a stack of RegionListFragment pages in one container, one page per
 * level. onCreate shows the top-level regions from ConfigManager. Each RegionSwitchEvent posted on
 * the EventBus pushes a page for its region list, animated and named by the event's back-stack
 * tag. Back pops one page at a time and finishes the activity from the first page.
 */
package com.eldavik.im.function.info.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.core.network.config.ConfigManager;
import com.eldavik.im.core.network.config.model.RegionTagModel;
import com.eldavik.im.function.info.fragment.RegionListFragment;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EditRegionActivity extends BaseActivity {

    TextView titleText;
    FrameLayout container;
    FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_region);

        titleText = (TextView) findViewById(R.id.toolbar_title);
        titleText.setText(R.string.info_hometown);
        container = (FrameLayout) findViewById(R.id.container);
        fragmentManager = getSupportFragmentManager();
        // Registered before the early return below, so events still arrive after a restore;
        // onDestroy unregisters.
        EventBus.getDefault().register(this);

        if (container != null) {

            // After recreation the fragment manager restores the stack itself, so adding the root
            // page again would add a second back-stack entry.
            if (savedInstanceState != null) {
                return;
            }

            RegionListFragment regionListFragment = RegionListFragment.newInstance(ConfigManager.getInstance().getRegionTags());
            fragmentManager.beginTransaction().replace(R.id.container, regionListFragment).addToBackStack("root").commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        hideKeyboard();
    }

    private void showFragment(Fragment fragment, String tag) {
        fragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.welcome_fragment_enter, R.anim.welcome_fragment_exit, R.anim.welcome_fragment_pop_enter, R.anim.welcome_fragment_pop_exit)
                .replace(R.id.container, fragment, tag)
                .addToBackStack(tag)
                .commit();
    }

    @Override
    public void onBackPressed() {
        // Stops at one entry so the root page is never popped, which would leave the container
        // empty; finishing happens instead.
        if (fragmentManager.getBackStackEntryCount() > 1) {
            fragmentManager.popBackStack();
        } else {
            finish();
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_back:
                onBackPressed();
                break;
        }
    }

    /**
     * MAIN delivery keeps the fragment transaction on the UI thread, whichever thread posted the
     * event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwitchRegionListEvent(RegionSwitchEvent event) {
        RegionListFragment regionListFragment = RegionListFragment.newInstance(event.regions);
        showFragment(regionListFragment, event.backStackTag);
    }

    /**
     * Payload for opening a sublevel: regions fills the new page, and backStackTag names both the
     * fragment and its back-stack entry.
     */
    public static class RegionSwitchEvent {
        public ArrayList<RegionTagModel> regions;
        public String backStackTag;
    }

}
