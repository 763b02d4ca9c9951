/*
 * Keeps one fragment stack per tab in stacks and, in the single container, shows only the top of
 * the current tab's stack while hiding the rest. Tab changes arrive from the tab bar through
 * onTabSelected, which builds a tab's first fragment by class name on first use. Intents carrying
 * a SwitchTag select a tab and may push a fragment onto it through openFragment, and
 * removeFragment pops one again. Back presses, activity results for the profile and EventBus
 * account events are handled here too; the bus registration made in onCreate is undone in
 * onDestroy.
 */
package com.eldavik.im.function.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.eldavik.im.R;
import com.eldavik.im.core.component.security.user.PunishManager;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.component.security.user.model.UserEvent;
import com.eldavik.im.function.compat.PermissionCheckActivity;
import com.eldavik.im.function.main.fragment.BaseMainFragment;
import com.eldavik.im.function.main.model.MainFriendEvent;
import com.eldavik.im.function.main.widget.TabBar;
import com.eldavik.im.function.profile.ProfileFragment;
import com.eldavik.im.function.startup.UserGuideActivity;
import com.eldavik.im.publics.dialog.ModifyNameDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The main screen: four tabs (reading, discover, conversations, me) over one fragment container.
 * Each tab holds a stack: its own fragment at the bottom, and fragments opened into the tab (e.g.
 * the people search in the discover tab) above it. It also answers the account events: a ban
 * closes the app onto the punishment screen, a forced rename shows the rename dialog.
 */
public class MainActivity extends PermissionCheckActivity implements TabBar.OnTabSelectListener {

    /**
     * The declaration order must match the icon order given to the tab bar, since switchTab uses
     * ordinal and onTabSelected indexes values().
     */
    public enum TabType {
        READING_TAB,
        DISCOVER_TAB,
        CONVERSATION_TAB,
        ME_TAB
    }

    /**
     * Which tab to show, and optionally a fragment to open in it; passed as the extra
     * "switch_tag", with the fragment's arguments in the extra "fragment_args".
     */
    public static class SwitchTag implements Serializable {
        private final TabType tabType;
        private final Class<? extends Fragment> fragmentClass;
        /**
         * A HashMap copy rather than the caller's map, because HashMap is Serializable and the tag
         * travels as an intent extra.
         */
        private HashMap<String, Object> extras;

        public SwitchTag(TabType tabType) {
            this(tabType, null);
        }

        public SwitchTag(TabType tabType, Class<? extends Fragment> fragmentClass) {
            this.tabType = tabType;
            this.fragmentClass = fragmentClass;
        }

        public void setExtras(Map<String, ?> extras) {
            this.extras = extras != null ? new HashMap<String, Object>(extras) : null;
        }

        public TabType getTabType() {
            return tabType;
        }

        public Class<? extends Fragment> getFragmentClass() {
            return fragmentClass;
        }

        public Map<String, Object> getExtras() {
            return extras;
        }
    }

    private static final String EXTRA_SWITCH_TAG = "switch_tag";
    private static final String EXTRA_FRAGMENT_ARGS = "fragment_args";

    private TabBar tabBar;
    /**
     * Per-tab stacks with the tab's own fragment at the bottom; a tab gets its stack the first
     * time it is selected.
     */
    private final Map<TabType, List<Fragment>> stacks = new HashMap<>();
    private TabType currentTab;
    private ModifyNameDialog modifyNameDialog;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tabBar = (TabBar) findViewById(R.id.main_tab_bar);
        tabBar.setIcons(new TabBar.TabIcon[]{
                new TabBar.TabIcon(R.drawable.main_tab_reading, getString(R.string.main_tab_reading), R.color.main_tab_text),
                new TabBar.TabIcon(R.drawable.main_tab_discover, getString(R.string.main_tab_discover), R.color.main_tab_text),
                new TabBar.TabIcon(R.drawable.main_tab_conversation, getString(R.string.main_tab_conversation), R.color.main_tab_text),
                new TabBar.TabIcon(R.drawable.main_tab_me, getString(R.string.main_tab_me), R.color.main_tab_text)
        });
        tabBar.setOnTabClickListener(this);
        EventBus.getDefault().register(this);

        if (savedInstanceState != null) {
            // After recreation the fragment manager restores the old fragments in the container,
            // but stacks starts empty. So they are removed and the tabs are built again, and
            // committing now finishes this before any tab is added.
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment != null && fragment.getId() == R.id.main_fragment_container) {
                    transaction.remove(fragment);
                }
            }
            transaction.commitNowAllowingStateLoss();
        }
        // An intent without a SwitchTag opens the discover tab; onNewIntent has no such default
        // and keeps the current tab.
        if (!handleSwitchTag(getIntent())) {
            switchTab(TabType.DISCOVER_TAB);
        }
        // A pending forced rename is shown at start as well as on an AlertName event.
        if (PunishManager.getInstance().isNameChangePunished()) {
            showModifyNameDialog();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleSwitchTag(intent);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * The editors of the own profile page (the me tab, the only place it is editable) start their
     * screens from here; their results go on to the profile.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every ProfileFragment in the manager gets the result, whichever tab is showing.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ProfileFragment) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * @return false when the intent names no tab.
     */
    private boolean handleSwitchTag(Intent intent) {
        Serializable extra = intent != null ? intent.getSerializableExtra(EXTRA_SWITCH_TAG) : null;
        if (!(extra instanceof SwitchTag)) {
            return false;
        }
        SwitchTag switchTag = (SwitchTag) extra;
        switchTab(switchTag.getTabType());
        if (switchTag.getFragmentClass() != null) {
            // openFragment pushes onto this tab's stack, which must already exist, so the tab is
            // selected first.
            openFragment(switchTag, intent.getBundleExtra(EXTRA_FRAGMENT_ARGS));
        }
        return true;
    }

    /**
     * The fragment each tab starts with. The tabs belong to other parts of the app (reading,
     * discover, chat, profile) and are named, so a part not in the build leaves its tab empty.
     */
    private static String tabFragmentName(TabType tabType) {
        // DISCOVER_TAB and any value not listed fall through to the discover fragment.
        switch (tabType) {
            case READING_TAB:
                return "com.eldavik.im.function.main.fragment.TodayFragment";
            case CONVERSATION_TAB:
                return "com.eldavik.im.function.chat.MainConversationListFragmentV2";
            case ME_TAB:
                return "com.eldavik.im.function.profile.ProfileFragment";
            case DISCOVER_TAB:
            default:
                return "com.eldavik.im.function.discover.DiscoverFragment";
        }
    }

    private Fragment createTabFragment(TabType tabType) {
        try {
            return Fragment.instantiate(this, tabFragmentName(tabType));
        } catch (Fragment.InstantiationException e) {
            return new Fragment();
        }
    }

    public TabType getCurrentTab() {
        return currentTab;
    }

    /**
     * The fragment shown in a tab (the top of its stack), or null when the tab was never shown.
     */
    public Fragment findFragment(TabType tabType) {
        List<Fragment> stack = stacks.get(tabType);
        return stack == null || stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    public void switchTab(TabType tabType) {
        tabBar.selectTab(tabType.ordinal());
    }

    @Override
    public void onTabChanged(int index) {
    }

    /**
     * Called by the tab bar when another tab is selected.
     */
    @Override
    public void onTabSelected(int index) {
        // Hides the current tab's top. It then either shows the target's top or, on first use,
        // creates its fragment, pushes it as the stack bottom and adds it tagged with the tab
        // name. Reselecting the current tab hides and shows the same fragment in one transaction,
        // which leaves it shown.
        TabType target = TabType.values()[index];
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        Fragment previous = currentTab != null ? findFragment(currentTab) : null;
        if (previous != null) {
            transaction.hide(previous);
        }
        boolean firstShow = false;
        Fragment next = findFragment(target);
        if (next == null) {
            next = createTabFragment(target);
            List<Fragment> stack = new ArrayList<>();
            stack.add(next);
            stacks.put(target, stack);
            transaction.add(R.id.main_fragment_container, next, target.name());
            firstShow = true;
        } else {
            transaction.show(next);
        }
        currentTab = target;
        // Committed now so the fragment is attached before onFirstShow, which runs only when the
        // tab's fragment was just created.
        transaction.commitNowAllowingStateLoss();
        if (firstShow && next instanceof BaseMainFragment) {
            ((BaseMainFragment) next).onFirstShow();
        }
    }

    /**
     * Opens the tag's fragment above the current one of its tab.
     */
    private void openFragment(SwitchTag switchTag, Bundle args) {
        Fragment fragment;
        try {
            // The class needs a public no-argument constructor; any failure is rethrown as
            // IllegalArgumentException.
            fragment = switchTag.getFragmentClass().newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot open " + switchTag.getFragmentClass(), e);
        }
        // The tag's extras go to the fragment with its arguments.
        Bundle fragmentArgs = args != null ? new Bundle(args) : new Bundle();
        Map<String, Object> extras = switchTag.getExtras();
        if (extras != null) {
            for (Map.Entry<String, Object> extra : extras.entrySet()) {
                // Extras that are not Serializable are dropped, since the Bundle takes them only
                // as Serializable.
                if (extra.getValue() instanceof Serializable) {
                    fragmentArgs.putSerializable(extra.getKey(), (Serializable) extra.getValue());
                }
            }
        }
        fragment.setArguments(fragmentArgs);
        List<Fragment> stack = stacks.get(switchTag.getTabType());
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment top = findFragment(switchTag.getTabType());
        if (top != null) {
            transaction.hide(top);
        }
        // Added without a tag; the stack, not the fragment manager, keeps track of it.
        transaction.add(R.id.main_fragment_container, fragment);
        stack.add(fragment);
        transaction.commitNowAllowingStateLoss();
        // Every opened fragment is new, so onFirstShow always runs here.
        if (fragment instanceof BaseMainFragment) {
            ((BaseMainFragment) fragment).onFirstShow();
        }
    }

    /**
     * Takes a fragment opened into a tab off again and shows the one below it; a tab's own
     * fragment stays.
     */
    public void removeFragment(Class<? extends Fragment> fragmentClass) {
        for (Map.Entry<TabType, List<Fragment>> entry : stacks.entrySet()) {
            List<Fragment> stack = entry.getValue();
            // Walks each stack from the top down to index 1, so the tab's own fragment at index 0
            // is never taken. Only the topmost match in the first stack the map yields is removed.
            for (int i = stack.size() - 1; i > 0; i--) {
                Fragment fragment = stack.get(i);
                if (fragment.getClass() == fragmentClass) {
                    stack.remove(i);
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    // A fragment already being removed is not removed a second time.
                    if (!fragment.isRemoving()) {
                        transaction.remove(fragment);
                    }
                    // The new top is shown only when this is the current tab; in another tab it
                    // stays hidden until onTabSelected shows it.
                    if (entry.getKey() == currentTab) {
                        transaction.show(stack.get(stack.size() - 1));
                    }
                    // Unlike the other transactions here, this one is committed asynchronously.
                    transaction.commitAllowingStateLoss();
                    return;
                }
            }
        }
    }

    /**
     * Slides the tab bar out; afterHidden runs once it is gone, beforeHide at once.
     */
    public void hideTabBar(final Runnable afterHidden, Runnable beforeHide) {
        if (beforeHide != null) {
            beforeHide.run();
        }
        // Slides down by the bar's own height over 200 ms, for example 56 px for a 56 px bar, and
        // only then becomes GONE.
        tabBar.animate().translationY(tabBar.getHeight()).setDuration(200).withEndAction(new Runnable() {
            @Override
            public void run() {
                tabBar.setVisibility(View.GONE);
                if (afterHidden != null) {
                    afterHidden.run();
                }
            }
        }).start();
    }

    public void showTabBar(final Runnable afterShown, Runnable beforeShow) {
        if (beforeShow != null) {
            beforeShow.run();
        }
        // Made visible before animating, so the slide back to 0 can be seen.
        tabBar.setVisibility(View.VISIBLE);
        tabBar.animate().translationY(0).setDuration(200).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (afterShown != null) {
                    afterShown.run();
                }
            }
        }).start();
    }

    @Override
    public void onBackPressed() {
        Fragment top = currentTab != null ? findFragment(currentTab) : null;
        // The top fragment of the current tab may consume the back press; otherwise the activity
        // handles it.
        if (top instanceof BaseMainFragment && ((BaseMainFragment) top).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    private void showModifyNameDialog() {
        // At most one rename dialog is shown at a time; a dismissed one is replaced by a new
        // instance.
        if (modifyNameDialog == null || !modifyNameDialog.isShowing()) {
            modifyNameDialog = new ModifyNameDialog(this);
            modifyNameDialog.show();
        }
    }

    /**
     * Runs on the main thread, so screens and dialogs can be touched directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainFriendEvent(MainFriendEvent event) {
        switch (event) {
            case CloseApp:
                // A banned account can only see the punishment screen, from which it logs out.
                PunishManager.getInstance().showPunishScreen();
                finish();
                break;
            case AlertName:
                showModifyNameDialog();
                break;
            case UserRefuse:
                UserManager.getInstance().logout();
                break;
            default:
                break;
        }
    }

    /**
     * Without a signed-in user there is no main screen: back to the sign-in entry.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(UserEvent event) {
        if (event == UserEvent.logout) {
            Intent intent = new Intent(this, UserGuideActivity.class);
            // Clearing the task drops every screen below, so back cannot return to the signed-out
            // main screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    }
}
