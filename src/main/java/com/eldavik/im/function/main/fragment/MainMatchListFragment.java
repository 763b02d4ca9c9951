/*
 * Runs the match screen: a paged list of candidate users, a recommendation tab, a pull-to-refresh
 * header and a filter panel for gender, distance, age range, last-active time and a similarity
 * threshold. Filter choices are edited in the selected* fields while the panel is open and copied
 * into the applied* fields and preferences by saveFilter just before each request. onCreateView
 * builds the views, onActivityCreated wires listeners and triggers the first load, and
 * onDestroyView undoes the EventBus and receiver registrations. Every load goes through loadPage,
 * then applyAndLoad, then requestMatches, whose callback replaces the list on page 1 and appends
 * on later pages.
 */
package com.eldavik.im.function.main.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.eldavik.im.R;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.core.component.BaseFragment;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.component.security.user.UserProfile;
import com.eldavik.im.core.component.security.user.model.Gender;
import com.eldavik.im.core.component.security.user.model.UserInfoBaseResponseModel;
import com.eldavik.im.core.component.security.user.model.UserLoginState;
import com.eldavik.im.core.network.config.ConfigRepository;
import com.eldavik.im.core.network.text.ConfigManager;
import com.eldavik.im.core.prefs.PreferenceStore;
import com.eldavik.im.core.util.NetworkUtil;
import com.eldavik.im.core.util.SurfaceAnimator;
import com.eldavik.im.core.util.WaveHelper;
import com.eldavik.im.function.info.widget.TextMoveLayout;
import com.eldavik.im.function.main.adapter.MatchListAdapter;
import com.eldavik.im.function.main.adapter.MainLinearLayoutManage;
import com.eldavik.im.function.main.widget.MainMatchListRecyView;
import com.eldavik.im.function.me.widget.TwoPointIntegerSelectBar;
import com.eldavik.im.function.profile.event.ProfileEvent;
import com.eldavik.im.function.recommend.RecommendEvent;
import com.eldavik.im.function.recommend.RecommendView;
import com.eldavik.im.function.square.event.RedDotRefreshEvent;
import com.eldavik.im.publics.dialog.ConfirmDialog;
import com.eldavik.im.publics.widget.RefreshHeaderView;
import com.eldavik.im.publics.widget.RefreshableRecyclerViewWrapper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainMatchListFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Page number of the last request that passed applyAndLoad; the load callback copies it into
     * matchList.currentPage.
     */
    int matchPage;
    /**
     * Filter values most recently sent to the server; opening the filter panel restores the
     * editable selection from these.
     */
    Gender appliedGender;
    int appliedDistance;
    int appliedAgeLeft;
    int appliedAgeRight;
    int appliedActiveTime;

    /**
     * Filter values being edited in the panel. They are seeded from preferences in initState and
     * read by loadPage, except the age bounds, which loadPage takes from ageRangeBar.
     */
    Gender selectedGender;
    int selectedDistance;
    int selectedAgeLeft;
    int selectedAgeRight;
    int selectedActiveTime;
    /**
     * Loaded users in display order; cleared on a page-1 load, appended on later pages and pruned
     * by removeUser.
     */
    List<UserInfoBaseResponseModel> users = new ArrayList<>();
    boolean hintShownFlag;
    /**
     * Read from preferences with a default of true, after which onCreateView stores false under
     * the same key.
     */
    boolean initFilter = false;

    private final String logTag = MainMatchListFragment.class.getSimpleName();
    /**
     * Becomes true after the first successful load, so that load alone triggers the GPS prompt
     * check.
     */
    private boolean hasData = false;

    /**
     * Clickable views for the last-active filter; index i pairs with activeTimeValues[i].
     */
    private int[] activeTimeIds = new int[]{
            R.id.active_time_1_hour, R.id.active_time_1_day, R.id.active_time_3_days, R.id.active_time_none};
    /**
     * Value sent for each entry of activeTimeIds at the same index, for example 60 * 24 * 3 = 4320
     * for the three-day view and 0 for the last view.
     */
    private int[] activeTimeValues = new int[]{60, 60 * 24, 60 * 24 * 3, 0};
    /**
     * When true, showGpsDialog returns at once; onResume sets it back to false.
     */
    public boolean suppressGpsHint = false;
    /**
     * Set by the first scheduleSwipeHint call, whether or not the hint was actually scheduled, so
     * the hint is tried only once.
     */
    private boolean hintShown = false;

    /**
     * Callbacks from the recommendation view that switch this screen to the match-list tab.
     */
    private RecommendView.RecommendListener recommendListener = new RecommendView.RecommendListener() {
        @Override
        public void onLoadMatchListData() {
            selectMatchTab();

            // A pending refresh requested through setWantsRefresh is handled when the
            // recommendation view asks for match data.
            if (wantsRefresh) {
                refreshPending();
            }

            // The GPS prompt is considered only once some users are already loaded.
            if (users.size() > 0) {
                showGpsDialog(false);
            }
        }

        @Override
        public void onShowMatchTab() {
            selectMatchTab();
        }
    };

    /**
     * Reloads page 1 when a network appears, and swaps to the empty view when the network is lost
     * and nothing is loaded yet.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // getActivity() can be null once the fragment is detached. The receiver is
                // unregistered in onDestroyView, together with the view.
                ConnectivityManager connectivityManager = (ConnectivityManager) getActivity()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
                // A non-null active network means the device is connected, so the list is reloaded
                // from page 1 and shown in place of the empty view.
                if (activeNetInfo != null) {

                    reloadFirstPage();
                    emptyView.setVisibility(View.GONE);
                    refreshWrapper.setVisibility(View.VISIBLE);
                    noNetwork = false;

                } else {
                    // With users already on screen, a lost connection keeps them visible and only
                    // records noNetwork.
                    if (users.size() <= 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        refreshWrapper.setVisibility(View.INVISIBLE);
                        surfaceView.setVisibility(View.GONE);
                    }
                    noNetwork = true;
                }
            }
        }
    };
    MainMatchListRecyView matchList;
    private RotateAnimation refreshAnimation;
    WaveHelper waveHelper;
    private View titleBar;
    private LinearLayout matchListLayout;
    LinearLayout titleLayout;
    MatchListAdapter matchAdapter;
    private RecommendView recommendView;
    private RelativeLayout matchTab;
    private RelativeLayout recommendTab;
    /**
     * Guards requestMatches against overlapping calls; it is set before the request and cleared in
     * the result callback.
     */
    boolean requesting = false;
    private TextView wantSeeText;
    private TextView whoCanSeeMeText;
    private View wantSeeLayout;
    private View whoCanSeeMeLayout;
    private View wantSeeLine;
    private View whoCanSeeMeLine;
    View confirmButton;
    SurfaceView surfaceView;
    SurfaceAnimator surfaceAnimator;
    private LinearLayoutManager layoutManager;
    RefreshableRecyclerViewWrapper refreshWrapper;
    RelativeLayout animLayout;
    TextView filterText;
    View emptyView;
    private View manView;
    private View womenView;
    private View manWomenView;
    View filterLayout;
    View gradientBg;
    RelativeLayout selectLayout;
    private Button emptyButton;
    TextView leftAgeText;
    TextView rightAgeText;
    TwoPointIntegerSelectBar ageRangeBar;
    SeekBar distanceSeekBar;
    TextView distanceHint;
    TextMoveLayout distanceMoveLayout;
    /**
     * Taken from the "show_animation" argument, defaulting to true; it decides whether the surface
     * intro animation and the swipe hint run.
     */
    private boolean showAnimation;
    private View rootView;
    boolean noNetwork;
    /**
     * True while the GPS dialog is showing; its dismiss listener clears it again.
     */
    boolean gpsHintShown = false;
    private int retryCount = 0;
    private TextView fitnessHint;
    private SeekBar fitnessSeekBar;
    View noneLayout;

    /**
     * Set from outside through setWantsRefresh and checked by startRecommend and the
     * recommendation listener.
     */
    boolean wantsRefresh = false;
    boolean inForeground = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initState();
    }

    /**
     * Redraws every row so the adapter can pick up red-dot changes; the adapter null check covers
     * events arriving before initState.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshRedDot(RedDotRefreshEvent event) {
        if (matchAdapter != null) {
            matchAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs in onCreate, before any view exists. It creates the adapter and loads the last saved
     * filter. Without saved values the defaults are: any gender, distance 100, ages 16 to 50 and
     * active time 60 * 24 * 3.
     */
    private void initState() {
        matchAdapter = new MatchListAdapter(getActivity(), users, this);

        // One full turn around the view's centre per second, restarting forever.
        refreshAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF,
                .5f, RotateAnimation.RELATIVE_TO_SELF, .5f);
        refreshAnimation.setInterpolator(new LinearInterpolator());
        refreshAnimation.setDuration(1000);
        refreshAnimation.setRepeatCount(Animation.INFINITE);
        refreshAnimation.setRepeatMode(Animation.RESTART);

        surfaceAnimator = SurfaceAnimator.getInstance(getActivity());

        // The gender is stored as its int value and mapped back through Gender.fromValue.
        int selectedGenderValue = PreferenceStore.getInstance().getInt("last_match_gender", Gender.Non.getValue());
        selectedGender = Gender.fromValue(selectedGenderValue);
        selectedDistance = PreferenceStore.getInstance().getInt("last_match_distance", 100);
        initFilter = PreferenceStore.getInstance().getBoolean("init_filter", true);
        selectedAgeLeft = PreferenceStore.getInstance().getInt("last_match_age_left_bound", 16);
        selectedAgeRight = PreferenceStore.getInstance().getInt("last_match_age_right_bound", 50);
        selectedActiveTime = PreferenceStore.getInstance().getInt("last_match_active_time", 60 * 24 * 3);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops any row animation the adapter is running once the fragment is no longer visible.
        matchAdapter.stopAnimation();
    }

    public void setWantsRefresh(boolean wants) {
        wantsRefresh = wants;
    }

    /**
     * Marks the screen as background and forwards the change to the recommendation view when it
     * exists.
     */
    public void stopRecommend() {
        inForeground = false;
        if (recommendView != null) {
            recommendView.onInvisible();
        }
    }

    /**
     * Marks the screen as foreground, handles a pending refresh and resumes the recommendation
     * view.
     */
    public void startRecommend() {
        inForeground = true;
        if (wantsRefresh) {
            refreshPending();
        }

        if (recommendView != null) {
            recommendView.onVisible();
        }
    }

    /**
     * Finds and configures every view, restores the saved filter into the controls, and starts on
     * the recommendation tab. Listeners that trigger loading are attached later, in bindListeners.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout is inflated without a parent, so its root layout parameters are not resolved
        // against the container.
        View rootView = inflater.inflate(R.layout.main_matchlist_fragment_ly, null);
        this.rootView = rootView;
        refreshWrapper = (RefreshableRecyclerViewWrapper) rootView.findViewById(R.id.main_refresh_layout);
        surfaceView = (SurfaceView) rootView.findViewById(R.id.main_surface);
        animLayout = (RelativeLayout) rootView.findViewById(R.id.main_anim_ly);
        noneLayout = rootView.findViewById(R.id.mian_none_ly);

        RefreshHeaderView headerView = new RefreshHeaderView(getActivity());
        // Without arguments the intro animation is shown.
        if (getArguments() != null) {
            showAnimation = getArguments().getBoolean("show_animation", true);
        } else {
            showAnimation = true;
        }
        waveHelper = new WaveHelper(headerView.getWaveView());

        refreshWrapper.setHeaderView(headerView, new RefreshableRecyclerViewWrapper.HeaderRefreshListener() {
            @Override
            public void onHeadMove(float yMove, float mPullPercent) {
                // The wave header is driven with a pull fraction capped at 1, so pulling past the
                // threshold keeps it full.
                float newPullPersent = mPullPercent < 1.0f ? mPullPercent : 1;
                waveHelper.updatePull(newPullPersent);
            }

            @Override
            public void onRefreshBegin() {
                waveHelper.startRefresh();
            }

            @Override
            public void onRefreshCanceled() {
                waveHelper.reset();
            }

            @Override
            public void onRefreshComplete() {
                waveHelper.reset();
            }
        });
        filterLayout = rootView.findViewById(R.id.title_filter_layout);
        whoCanSeeMeText = (TextView) rootView.findViewById(R.id.who_can_see_me);
        wantSeeText = (TextView) rootView.findViewById(R.id.want_see_who);
        wantSeeText.setOnClickListener(this);
        whoCanSeeMeText.setOnClickListener(this);
        whoCanSeeMeLayout = rootView.findViewById(R.id.who_can_see_me_ly);
        wantSeeLayout = rootView.findViewById(R.id.i_want_see_ly);
        wantSeeLine = rootView.findViewById(R.id.want_see_who_line);
        whoCanSeeMeLine = rootView.findViewById(R.id.who_can_see_me_line);
        confirmButton = rootView.findViewById(R.id.toolbar_confirm);
        confirmButton.setOnClickListener(this);
        titleBar = rootView.findViewById(R.id.title_bar);

        // Both tab labels come from ConfigManager, with the string resource as the fallback for
        // each config key.
        String text = ConfigManager.getInstance(getContext()).getString(R.string.match_want_see_who,
                "filter.seeOther.text", new Object[0]);
        wantSeeText.setText(text);

        String text2 = ConfigManager.getInstance(getContext()).getString(R.string.match_who_can_see_me,
                "setting.similarity.filter.title", new Object[0]);
        whoCanSeeMeText.setText(text2);

        matchList = (MainMatchListRecyView) rootView.findViewById(R.id.main_refresh_list);
        selectLayout = (RelativeLayout) rootView.findViewById(R.id.match_select_ly);
        manView = rootView.findViewById(R.id.match_man);
        womenView = rootView.findViewById(R.id.match_women);
        manWomenView = rootView.findViewById(R.id.match_man_women);
        filterText = (TextView) rootView.findViewById(R.id.match_filter);
        emptyView = rootView.findViewById(R.id.main_emptyview);
        gradientBg = rootView.findViewById(R.id.main_gradence_bg);
        gradientBg.setVisibility(View.GONE);
        emptyButton = (Button) rootView.findViewById(R.id.main_empty_btn);

        layoutManager = new MainLinearLayoutManage(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        matchList.setLayoutManager(layoutManager);
        matchList.setAdapter(matchAdapter);

        leftAgeText = (TextView) rootView.findViewById(R.id.left_age_text);
        rightAgeText = (TextView) rootView.findViewById(R.id.right_age_text);
        ageRangeBar = (TwoPointIntegerSelectBar) rootView.findViewById(R.id.age_range_bar);
        // The age bar covers 16 to 50, and 50 stands for "50 and over".
        ageRangeBar.setRange(16, 50);
        ageRangeBar.setOnSelectedRangeChangedListener(new TwoPointIntegerSelectBar
                .OnSelectedRangeChangedListener() {
            @Override
            public void onSelectedRangeChanged(TwoPointIntegerSelectBar bar, int
                    sValue, int bValue) {
                leftAgeText.setText(sValue + " - ");

                // The right bound prints as a number below 50, and as "50+" at 50.
                if (bValue < 50) {
                    rightAgeText.setText(bValue + "");
                } else {
                    rightAgeText.setText("50+");
                }
            }
        });

        distanceSeekBar = (SeekBar) rootView.findViewById(R.id.distance_seek_bar);
        distanceMoveLayout = (TextMoveLayout) rootView.findViewById(R.id.distance_text_move_layout);
        // The distance label is built in code and added to the TextMoveLayout, which positions it
        // along the seek bar through updateValue.
        distanceHint = new TextView(getActivity());
        distanceHint.setTextColor(getResources().getColor(R.color.main_filter_progress_color));
        distanceHint.setTextSize(12.0f);
        distanceHint.setGravity(Gravity.CENTER_VERTICAL);
        ViewGroup.LayoutParams params = new
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        distanceMoveLayout.addView(distanceHint, params);
        distanceSeekBar.setOnSeekBarChangeListener(new SeekBar
                .OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user change selectedDistance. The setProgress calls in
                // applyFilterState still update the label through postProgress but leave the field
                // untouched.
                if (fromUser) {
                    selectedDistance = progress;
                }
                postProgress(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // All four last-active views share onClick, which matches them by id before its switch.
        for (int i = 0; i < activeTimeIds.length; i++) {
            rootView.findViewById(activeTimeIds[i]).setOnClickListener(this);
        }

        // Shows the saved filter values in the controls; the fields it reads were loaded in
        // initState.
        applyFilterState(rootView, selectedGender, selectedDistance, selectedAgeLeft, selectedAgeRight, selectedActiveTime);

        // Without a network the empty view replaces the list from the start, and the network
        // receiver later restores it.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            emptyView.setVisibility(View.VISIBLE);
            refreshWrapper.setVisibility(View.INVISIBLE);
            surfaceView.setVisibility(View.GONE);
            noNetwork = true;
        }

        matchListLayout = (LinearLayout) rootView.findViewById(R.id.ll_match_list);
        titleLayout = (LinearLayout) rootView.findViewById(R.id.ll_title);
        recommendView = (RecommendView) rootView.findViewById(R.id.recommend_view);
        recommendView.setListener(recommendListener);

        recommendTab = (RelativeLayout) rootView.findViewById(R.id.recommend_tab);
        matchTab = (RelativeLayout) rootView.findViewById(R.id.match_tab);

        // The recommendation tab is the first one shown.
        selectRecommendTab();

        matchTab.setOnClickListener(this);
        recommendTab.setOnClickListener(this);

        // Registered here and unregistered in onDestroyView, so each new view registers once.
        EventBus.getDefault().register(this);

        // After the first view creation, later reads of "init_filter" in initState return false.
        PreferenceStore.getInstance().putBoolean("init_filter", false);

        fitnessSeekBar = (SeekBar) rootView.findViewById(R.id.seek_bar);
        fitnessHint = (TextView) rootView.findViewById(R.id.seek_bar_hint);
        fitnessHint.setTextColor(getResources().getColor(R.color.main_filter_progress_color));

        TextView description = (TextView) rootView.findViewById(R.id.description);
        description.setText(ConfigManager.getInstance(getActivity())
                .getString(R.string.setting_seeme_tips, "similarity.filter.setting.description", new Object[0]));

        fitnessSeekBar.setOnSeekBarChangeListener(new SeekBar
                .OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only the percentage label follows the bar; the value is sent when the confirm
                // button is pressed.
                setFitnessText(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // The similarity threshold is stored per user under "fitness_min_" plus the user id,
        // defaulting to 0; without a profile or user id the bar keeps its layout value.
        UserProfile profile = UserManager.getInstance().getUserProfile();
        if (profile != null) {
            String userId = profile.getUserId();
            if (!TextUtils.isEmpty(userId)) {
                int val = PreferenceStore.getInstance().getInt("fitness_min_" + userId, 0);
                fitnessSeekBar.setProgress(val);
                setFitnessText(val);
            }
        }

        return rootView;
    }

    /**
     * Shows the threshold as a percentage, for example 30 becomes "30%".
     */
    private void setFitnessText(int progress) {
        String text = progress + "%";
        fitnessHint.setText(text);
    }

    /**
     * Updates the distance label on the main looper after the current work finishes. Progress 100
     * shows the fixed text at 10sp, while any other value, for example 40, shows "40km" at 15sp.
     */
    private void postProgress(int progress) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                distanceMoveLayout.updateValue(progress);

                String hintText;
                if (progress == 100) {
                    hintText = "不限";
                    distanceHint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                } else {
                    hintText = progress + "km";
                    distanceHint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                }
                distanceHint.setText(hintText);
            }
        });
    }

    /**
     * Listeners and the network receiver are attached here because they need both the views from
     * onCreateView and the activity.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindListeners();
        registerNetworkReceiver();
    }

    /**
     * With animation enabled, the surface animator runs and hides animLayout when it ends;
     * otherwise both views are hidden at once.
     */
    public void animateSurface(boolean cancel) {
        if (showAnimation) {
            surfaceAnimator.animate(surfaceView, new SurfaceAnimator.AnimateCallback() {
                @Override
                public void onAnimationEnd() {
                    animLayout.setVisibility(View.GONE);
                }
            });
        } else {
            surfaceView.setVisibility(View.GONE);
            animLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Undoes the registrations made in onCreateView and onActivityCreated.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        EventBus.getDefault().unregister(this);
        unregisterNetworkReceiver();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Returns from a screen opened with request code 14833 that can page further through
            // the list; its list, position and page replace the local ones.
            case 14833:
                if (resultCode == Activity.RESULT_OK) {
                    // The returned list replaces the local users in full, and the page defaults to
                    // the current one when the extra is missing.
                    List<UserInfoBaseResponseModel> newList = (List<UserInfoBaseResponseModel>) data
                            .getSerializableExtra("result_list");
                    int profilePosition = data.getIntExtra("result_position", 0);
                    int newPage = data.getIntExtra("result_page", matchList.currentPage);
                    matchList.currentPage = newPage;
                    users.clear();
                    users.addAll(newList);
                    matchAdapter.notifyDataSetChanged();

                    // Scrolling is posted so it runs after the adapter change has been laid out.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            layoutManager.scrollToPosition(profilePosition);
                        }
                    });
                }
                break;
        }

    }

    /**
     * Login or a profile update can change how rows are drawn, so every row is rebound.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateView(UserLoginState event) {
        switch (event) {
            case isLogin:
            case userInfoUpdated:
                matchAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Pushes a filter state into the controls. Ages are clamped into the bar's range, for example
     * 12 becomes 16 and 60 becomes 50. An active time matching none of activeTimeValues leaves the
     * current selection alone. A distance of 0 is shown as 100, the unlimited end of the bar.
     */
    private void applyFilterState(View rootView, Gender gender, int distance, int ageLeft, int ageRight, int activeTime) {
        manView.setSelected(false);
        womenView.setSelected(false);
        manWomenView.setSelected(false);

        ageRangeBar.setLeftValue(ageLeft < 16 ? 16 : ageLeft);
        ageRangeBar.setRightValue(ageRight > 50 ? 50 : ageRight);

        // Any gender other than Male or Female selects the "both" view.
        switch (gender) {
            case Male:
                manView.setSelected(true);
                break;
            case Female:
                womenView.setSelected(true);
                break;
            default:
                manWomenView.setSelected(true);
        }

        for (int i = 0; i < activeTimeValues.length; i++) {
            if (activeTime != activeTimeValues[i]) {
                continue;
            }

            for (int j = 0; j < activeTimeIds.length; ++j) {
                if (i != j) {
                    this.rootView.findViewById(activeTimeIds[j]).setSelected(false);
                } else {
                    this.rootView.findViewById(activeTimeIds[j]).setSelected(true);
                }
            }
            break;
        }

        if (distance == 0) {
            distanceSeekBar.setProgress(100);
            postProgress(100);
        } else {
            distanceSeekBar.setProgress(distance);
            postProgress(distance);
        }
    }

    /**
     * Listens for connectivity broadcasts on the host activity until unregisterNetworkReceiver.
     */
    private void registerNetworkReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        getActivity().registerReceiver(networkReceiver, filter);
    }

    private void unregisterNetworkReceiver() {
        getActivity().unregisterReceiver(networkReceiver);
    }

    /**
     * Wires loading, paging and adapter callbacks, and ends by loading the current page. It must
     * run after onCreateView has created every view it touches.
     */
    private void bindListeners() {
        // The surface animator's progress drives the same wave drawing as the pull header.
        surfaceAnimator.setWaveCallback(new SurfaceAnimator.WaveCallback() {
            @Override
            public void onUpdate(float progress) {
                waveHelper.updateProgress(progress);
            }
        });

        refreshWrapper.setOnRefreshListener(new RefreshableRecyclerViewWrapper.RefreshListener() {

            @Override
            public boolean onCanRefresh() {
                return true;
            }

            @Override
            public boolean onCanLoadMore() {
                // Load-more in the wrapper is turned off; paging comes from matchList's own
                // load-more listener below.
                return false;
            }

            @Override
            public void onLoadMore() {

            }

            @Override
            public void onRefresh() {
                // The reload of page 1 starts 500 ms after the pull is released.
                refreshWrapper.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        reloadFirstPage();
                    }
                }, 500);
            }

            @Override
            public void onRefreshCancel() {

            }
        });

        // A successful like or dislike takes that user out of the list.
        matchAdapter.setCallback(new MatchListAdapter.AdapterCallback() {
            @Override
            public void onLikeSuccess(UserInfoBaseResponseModel user) {
                removeUser(user.id);
            }

            @Override
            public void onDislikeSuccess(UserInfoBaseResponseModel user) {
                removeUser(user.id);
            }
        });

        manView.setOnClickListener(this);
        womenView.setOnClickListener(this);
        manWomenView.setOnClickListener(this);
        filterText.setOnClickListener(this);
        emptyButton.setOnClickListener(this);

        // Each load-more asks for the page after matchList.currentPage, for example 3 after page
        // 2.
        matchList.setOnLoadMoreListener(new MainMatchListRecyView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadPage(matchList.currentPage + 1);
            }
        });

        // Tapping the dimmed background or the panel's container closes the filter panel.
        gradientBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissFilter();
            }
        });
        selectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissFilter();
            }
        });

        // Initial load of whatever page matchList currently reports.
        reloadCurrentPage();
    }

    /**
     * Resets paging to 1 before loading, so the list is replaced rather than extended.
     */
    public void reloadFirstPage() {
        matchList.currentPage = 1;
        reloadCurrentPage();
    }

    /**
     * Records the filter of an outgoing request as the applied state and persists every value
     * except the page for the next initState.
     */
    final void saveFilter(int page, Gender gender, int distance, int leftAge, int rightAge, int activity) {
        matchPage = page;
        appliedGender = gender;
        appliedDistance = distance;
        appliedAgeLeft = leftAge;
        appliedAgeRight = rightAge;
        appliedActiveTime = activity;

        PreferenceStore.getInstance().putInt("last_match_gender", appliedGender.getValue());
        PreferenceStore.getInstance().putInt("last_match_distance", appliedDistance);
        PreferenceStore.getInstance().putInt("last_match_age_left_bound", leftAge);
        PreferenceStore.getInstance().putInt("last_match_age_right_bound", rightAge);
        PreferenceStore.getInstance().putInt("last_match_active_time", activity);
    }

    public void reloadCurrentPage() {
        loadPage(matchList.currentPage);
    }

    /**
     * Uses the editable selection, but takes the age bounds from ageRangeBar rather than from the
     * selected age fields.
     */
    public void loadPage(int page) {
        applyAndLoad(page, selectedGender, selectedDistance, ageRangeBar
                .getLeftValue(), ageRangeBar.getRightValue(), selectedActiveTime);
    }

    public void applyAndLoad(int page, Gender selectedGender, int selectedDistance, int selectedAgeLeft, int selectedAgeRight, int selectedActiveTime) {
        // While the adapter is animating, only a page-1 load goes through; later pages are dropped
        // until the animation ends.
        if (!matchAdapter.isAnimating() || page == 1) {
            saveFilter(page, selectedGender, selectedDistance, selectedAgeLeft, selectedAgeRight, selectedActiveTime);
            requestMatches(page, selectedGender, selectedDistance, selectedAgeLeft, selectedAgeRight, selectedActiveTime);
        }
    }

    /**
     * Asks UserManager for a page of matches and updates the list and empty view when the result
     * arrives. Calls made while a request is in flight return at once and are not queued.
     */
    public void requestMatches(int page, Gender selectedGender, int selectedDistance, int selectedAgeLeft, int selectedAgeRight, int selectedActiveTime) {
        if (!requesting) {
            requesting = true;
        } else {
            return;
        }

        // An upper bound of 50 or more is sent as 200, meaning no upper age limit.
        int ageRight = selectedAgeRight >= 50 ? 200 : selectedAgeRight;

        // Kept so the callback can tell a first-page load from an appended page.
        final int savedPage = page;

        UserManager.getInstance().getMatchUsers(page, selectedGender, selectedDistance, selectedAgeLeft, ageRight,
                selectedActiveTime, new UserManager.MatchUsersCallback() {

                    @Override
                    public void onMatchUsersLoaded(List<UserInfoBaseResponseModel> result) {
                        requesting = false;

                        // A null result shows the empty view over the list and ends the refresh,
                        // but keeps the users already loaded.
                        if (result == null) {
                            emptyView.setVisibility(View.VISIBLE);
                            refreshWrapper.setVisibility(View.VISIBLE);
                            refreshWrapper.refreshCompleted();
                            matchAdapter.notifyDataSetChanged();
                        } else {
                            noNetwork = false;

                            emptyView.setVisibility(View.INVISIBLE);
                            refreshWrapper.setVisibility(View.VISIBLE);

                            // Page 1 ends the pull refresh, starts the surface animation 500 ms
                            // later and replaces the list; later pages are appended.
                            if (savedPage == 1) {
                                refreshWrapper.refreshCompleted();
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        animateSurface(true);
                                    }
                                }, 500);
                                users.clear();
                                users.addAll(result);
                                // hintShownFlag is checked here, while scheduleSwipeHint also
                                // keeps its own hintShown guard.
                                if (!hintShownFlag) {
                                    scheduleSwipeHint();
                                }
                            } else {
                                users.addAll(result);
                            }

                            matchAdapter.setUsers(users);

                            // currentPage follows matchPage as set by saveFilter for this request,
                            // so the next load-more asks for the page after it.
                            matchList.currentPage = matchPage;
                            if (hasData == false) {
                                hasData = true;
                                showGpsDialog(false);
                            }
                            matchAdapter.notifyDataSetChanged();

                            // Both wrapper states are ended whichever kind of load this was.
                            refreshWrapper.refreshCompleted();
                            refreshWrapper.loadMoreCompleted();
                        }
                    }
                });
    }

    /**
     * Plays the swipe hint on the first row three seconds later, only on the first call and only
     * when animation is enabled and the surface is still visible.
     */
    final void scheduleSwipeHint() {
        if (!hintShown && showAnimation && surfaceView.getVisibility() == View.VISIBLE) {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    matchAdapter.playSwipeHint(0);
                }
            }, 3000);
        }

        hintShown = true;
    }

    /**
     * Shows a one-button GPS notice unless it is suppressed or already showing. Both callers pass
     * false, so the notice appears only while the "FirstLogin" preference is true or missing.
     */
    private void showGpsDialog(boolean emptyList) {
        if (suppressGpsHint) {
            return;
        } else {
            if (gpsHintShown) {
                return;
            }
        }

        if (!PreferenceStore.getInstance().getBoolean("FirstLogin", true) && !emptyList) {
            return;
        }

        final ConfirmDialog confirmDialog = new ConfirmDialog(getActivity());
        confirmDialog.setMessage("为了推荐匹配好友，请打开GPS，并允许青禾访问你的位置信息");
        confirmDialog.setConfirmText("我知道了");
        confirmDialog.setCallback(new ConfirmDialog.ConfirmDialogCallback() {

            @Override
            public void onConfirmClicked() {
                confirmDialog.dismiss();
            }

            @Override
            public void onCancelClicked() {

            }
        });
        confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clearing the flag on dismiss lets a later call show the dialog again.
                gpsHintShown = false;
            }
        });
        confirmDialog.show();
        gpsHintShown = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Handles every click registered with this fragment. The last-active views are matched first
     * and return early; all other views are dispatched by id.
     */
    @Override
    public void onClick(View v) {
        // Selecting an active time deselects all four views, marks the clicked one and stores its
        // paired value, for example 60 for the first.
        for (int i = 0; i < activeTimeIds.length; i++) {
            if (v.getId() == activeTimeIds[i]) {
                selectedActiveTime = activeTimeValues[i];
                for (int j = 0; j < activeTimeIds.length; ++j) {
                    rootView.findViewById(activeTimeIds[j]).setSelected(false);
                }

                v.setSelected(true);
                return;
            }
        }

        switch (v.getId()) {
            case R.id.match_man:
                manView.setSelected(true);
                womenView.setSelected(false);
                manWomenView.setSelected(false);
                selectedGender = Gender.Male;
                break;
            case R.id.match_women:
                manView.setSelected(false);
                womenView.setSelected(true);
                manWomenView.setSelected(false);
                selectedGender = Gender.Female;
                break;
            case R.id.match_man_women:
                manView.setSelected(false);
                womenView.setSelected(false);
                manWomenView.setSelected(true);
                selectedGender = Gender.Non;
                break;
            // The retry button asks for the current page with the current selection but skips
            // applyAndLoad, so the applied filter and preferences are not updated.
            case R.id.main_empty_btn:
                if (NetworkUtil.isNetworkAvailable(getActivity())) {
                    requestMatches(matchList.currentPage, selectedGender, selectedDistance, ageRangeBar
                            .getLeftValue(), ageRangeBar.getRightValue(), selectedActiveTime);
                } else {
                    Toast.makeText(getActivity(), R.string.check_network_status, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.recommend_tab:
                selectRecommendTab();
                break;
            case R.id.match_tab:
                selectMatchTab();
                break;
            // Switches the panel to the "want to see" section and slides its underline in from one
            // width to the right.
            case R.id.want_see_who:
                whoCanSeeMeLayout.setVisibility(View.GONE);
                wantSeeLayout.setVisibility(View.VISIBLE);
                whoCanSeeMeLine.setVisibility(View.GONE);
                wantSeeLine.setVisibility(View.VISIBLE);
                wantSeeText.setTextColor(getResources().getColor(R.color.main_wording));
                whoCanSeeMeText.setTextColor(0xFF979797);
                TranslateAnimation move = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
                move.setDuration(200);
                move.setInterpolator(new AccelerateInterpolator(1.0f));
                wantSeeLine.startAnimation(move);
                break;
            // Switches to the similarity section, slides its underline in from the left and
            // reloads the stored threshold into the bar.
            case R.id.who_can_see_me:
                whoCanSeeMeLayout.setVisibility(View.VISIBLE);
                wantSeeLayout.setVisibility(View.GONE);
                whoCanSeeMeLine.setVisibility(View.VISIBLE);
                wantSeeLine.setVisibility(View.GONE);
                wantSeeText.setTextColor(0xFF979797);
                whoCanSeeMeText.setTextColor(getResources().getColor(R.color.main_wording));
                TranslateAnimation move2 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
                move2.setDuration(200);
                move2.setInterpolator(new AccelerateInterpolator(1.0f));
                whoCanSeeMeLine.startAnimation(move2);
                UserProfile profile = UserManager.getInstance().getUserProfile();
                if (profile != null) {
                    String userId = profile.getUserId();
                    if (!TextUtils.isEmpty(userId)) {
                        int val = PreferenceStore.getInstance().getInt("fitness_min_" + userId, 0);
                        fitnessSeekBar.setProgress(val);
                        setFitnessText(val);
                    }
                }
                break;
            case R.id.match_filter:
                // When the panel is open, a tap on the filter text hides it at once, without the
                // slide animation.
                if (selectLayout.getVisibility() == View.VISIBLE) {
                    selectLayout.setVisibility(View.GONE);
                    gradientBg.setVisibility(View.GONE);
                    filterLayout.setVisibility(View.GONE);
                    titleLayout.setVisibility(View.VISIBLE);
                } else {
                    // Opening the panel discards unconfirmed edits by copying the applied filter
                    // back into the selection and the controls.
                    titleLayout.setVisibility(View.GONE);
                    showFilterPanel();
                    selectedGender = appliedGender;
                    selectedDistance = appliedDistance;
                    selectedAgeLeft = appliedAgeLeft;
                    selectedAgeRight = appliedAgeRight;
                    selectedActiveTime = appliedActiveTime;
                    applyFilterState(getView(), appliedGender, appliedDistance, appliedAgeLeft, appliedAgeRight, appliedActiveTime);
                    // When the left age label is invisible, the list is scrolled to the top offset
                    // by the title bar height, after layout.
                    if (leftAgeText.getVisibility() == View.INVISIBLE) {
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                layoutManager.scrollToPositionWithOffset(0, -titleBar.getHeight());
                            }
                        });
                    }

                    UserProfile profile1 = UserManager.getInstance().getUserProfile();
                    if (profile1 != null) {
                        String userId = profile1.getUserId();
                        if (!TextUtils.isEmpty(userId)) {
                            int val = PreferenceStore.getInstance().getInt("fitness_min_" + userId, 0);
                            fitnessSeekBar.setProgress(val);
                            setFitnessText(val);
                        }
                    }
                }
                break;
            case R.id.toolbar_confirm:
                // The visible underline tells which section is open. The "want to see" section
                // applies the selection with a page-1 reload and also reloads recommendations.
                if (wantSeeLine.getVisibility() == View.VISIBLE) {
                    hideFilterPanel();
                    loadPage(1);
                    recommendView.reload(true);
                } else {
                    // The similarity section first sends the threshold to the server while the
                    // activity shows its loading state; this cast needs a BaseActivity host.
                    BaseActivity activity = (BaseActivity) getActivity();
                    activity.showLoading(true);
                    int fitness = fitnessSeekBar.getProgress();
                    ConfigRepository.getInstance().updateFitness(fitness, new ConfigRepository.UpdateUserFitnessResultCallback() {
                        @Override
                        public void onUpdateSuccess(boolean result) {
                            activity.showLoading(false);
                            UserProfile profile = UserManager.getInstance().getUserProfile();
                            if (profile != null) {
                                String userId = profile.getUserId();
                                if (!TextUtils.isEmpty(userId)) {
                                    // The threshold is stored locally whenever the server answers,
                                    // even when it reports failure.
                                    PreferenceStore.getInstance().putInt("fitness_min_" + userId, fitness);
                                }
                            }
                            // Only a true result closes the panel and reloads both lists; false
                            // shows a failure toast and leaves the panel open.
                            if (result) {
                                Toast.makeText(getActivity(), "设置成功", Toast.LENGTH_SHORT).show();
                                hideFilterPanel();
                                loadPage(1);
                                recommendView.reload(true);
                            } else {
                                Toast.makeText(getActivity(), "设置失败", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Throwable error) {
                            // On error only the loading state is cleared, so the panel stays open
                            // with the user's value.
                            activity.showLoading(false);
                        }
                    });
                }
        }
    }

    /**
     * The two tabs are exclusive: one is selected and its content shown while the other is hidden.
     */
    private void selectMatchTab() {
        matchTab.setSelected(true);
        recommendTab.setSelected(false);
        matchListLayout.setVisibility(View.VISIBLE);
        recommendView.setVisibility(View.GONE);
    }

    private void selectRecommendTab() {
        matchTab.setSelected(false);
        recommendTab.setSelected(true);
        matchListLayout.setVisibility(View.GONE);
        recommendView.setVisibility(View.VISIBLE);
    }

    /**
     * Removes the user with the given id and rebinds the adapter; nothing changes when the list is
     * empty or no id matches.
     */
    public void removeUser(String userId) {
        if (users.size() > 0) {
            int index = -1;
            for (UserInfoBaseResponseModel user : users) {
                // The whole list is scanned and the index from the last matching entry is kept.
                index = user.id.equals(userId) ? users.indexOf(user) : index;
            }

            if (index != -1) {
                users.remove(index);
                matchAdapter.setUsers(users);
                matchAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Keyed on the dimmed background, which hideFilterPanel hides only when its slide ends, so
     * this stays true during the 200 ms close.
     */
    public boolean isFilterVisible() {
        return gradientBg.getVisibility() == View.VISIBLE;
    }

    public void dismissFilter() {
        hideFilterPanel();
    }

    /**
     * Shows the panel views, then slides the panel down from one height above and fades the
     * background in over 200 ms.
     */
    private void showFilterPanel() {
        selectLayout.setVisibility(View.VISIBLE);
        filterLayout.setVisibility(View.VISIBLE);
        confirmButton.setVisibility(View.VISIBLE);
        filterText.setVisibility(View.GONE);
        gradientBg.setVisibility(View.VISIBLE);

        TranslateAnimation move = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        move.setDuration(200);
        move.setInterpolator(new AccelerateInterpolator(1.0f));
        move.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        selectLayout.startAnimation(move);

        AlphaAnimation gradientBgAnim = new AlphaAnimation(0.0f, 1.0f);
        gradientBgAnim.setDuration(200);
        gradientBgAnim.setInterpolator(new AccelerateInterpolator(1.0f));
        gradientBg.startAnimation(gradientBgAnim);
    }

    /**
     * Slides the panel up by its own height and fades the background out; the views are hidden and
     * the title restored only when the slide ends.
     */
    final void hideFilterPanel() {
        TranslateAnimation move = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
        move.setDuration(200);
        move.setInterpolator(new AccelerateInterpolator(1.0f));
        move.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                selectLayout.setVisibility(View.GONE);
                gradientBg.setVisibility(View.GONE);
                filterLayout.setVisibility(View.GONE);
                titleLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        selectLayout.startAnimation(move);

        AlphaAnimation gradientBgAnim = new AlphaAnimation(1.0f, 0.0f);
        gradientBgAnim.setDuration(200);
        gradientBgAnim.setInterpolator(new AccelerateInterpolator(1.0f));
        gradientBg.startAnimation(gradientBgAnim);
    }

    final void refreshPending() {
        // Nothing is refreshed here.
    }

    /**
     * Recommendation events are handed to the recommendation view on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RecommendEvent event) {
        recommendView.handleEvent(event);
    }

    /**
     * A Banned profile event is passed to the recommendation view as a dislike of the same target,
     * so that user is handled as disliked.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ProfileEvent event) {
        switch (event.getType()) {
            case Banned:
                RecommendEvent recommendEvent = new RecommendEvent();
                recommendEvent.setAction("recommend_event_dislike");
                recommendEvent.setTarget(event.getTarget());
                recommendView.handleEvent(recommendEvent);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // GPS suppression lasts only until the next resume.
        if (suppressGpsHint) {
            suppressGpsHint = false;
        }

        if (recommendView != null) {
            recommendView.onVisible();
        }
    }

    /**
     * Tells the recommendation view the screen is paused, with true as its argument.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (recommendView != null) {
            recommendView.onPaused(true);
        }
    }
}
