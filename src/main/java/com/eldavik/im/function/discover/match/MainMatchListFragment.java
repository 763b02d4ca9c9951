/*
 * Shows the recommendation list and a drop-down filter panel with two tabs: one limits which users
 * are listed (gender, age range, distance, activity window), and the other sets a minimum fitness
 * percentage that is sent to the server. Filter values live in two layers: working fields that the
 * panel controls edit, and saved fields that are persisted to preferences and read by the data
 * loader. Confirming copies the working values into the saved layer and refreshes the list, or, on
 * the second tab, posts the fitness value through ConfigManager. Setup order matters: onCreate
 * loads the saved values, onCreateView binds the views and registers for EventBus, and
 * onActivityCreated attaches the filter click handlers. Bus events and lifecycle changes are
 * forwarded to the RecommendView.
 */
package com.eldavik.im.function.discover.match;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.eldavik.im.R;
import com.eldavik.im.base.widget.InterceptableContainer;
import com.eldavik.im.core.activities.ActivitiesLocator;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.core.component.RetainedFragment;
import com.eldavik.im.core.component.security.user.MyInfoModel;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.component.security.user.model.Gender;
import com.eldavik.im.core.component.security.user.model.UserEvent;
import com.eldavik.im.core.network.common.CommonResponseModel;
import com.eldavik.im.core.network.common.ResultCallback;
import com.eldavik.im.core.network.config.ConfigManager;
import com.eldavik.im.core.network.resource.ResourceManager;
import com.eldavik.im.core.support.PreferenceHelper;
import com.eldavik.im.core.support.TaggedLogger;
import com.eldavik.im.core.util.DisplayUtils;
import com.eldavik.im.function.info.widget.TextMoveLayout;
import com.eldavik.im.function.me.widget.TwoPointIntegerSelectBar;
import com.eldavik.im.function.profile.model.UserProfileState;
import com.eldavik.im.function.quicktalk.QuickTalkEvent;
import com.eldavik.im.function.recommend.CustomizedRecommendationsResponse;
import com.eldavik.im.function.recommend.RecommendPlaceholder;
import com.eldavik.im.function.recommend.RecommendProfileEvent;
import com.eldavik.im.function.recommend.RecommendView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 应用主要的推荐页面
 */
public class MainMatchListFragment extends RetainedFragment implements View.OnClickListener {
    private final String logTag = "MainMatchListFragment";

    private View rootView;

    private View toolbarBack;
    private View toolbarConfirm;

    private TextView wantSeeWhoText;
    private TextView whoCanSeeMeText;

    private View wantSeeWhoLine;
    private View whoCanSeeMeLine;

    private RelativeLayout selectPanel;
    private View gradientBackground;

    private TwoPointIntegerSelectBar ageRangeBar;

    private TextView leftAgeText;
    private TextView rightAgeText;

    private View manButton;
    private View womenButton;
    private View anyGenderButton;

    private TextMoveLayout distanceMoveLayout;
    private TextView distanceHintText;
    private SeekBar distanceSeekBar;

    private TextView filterButton;

    /**
     * selectedGender is the choice being edited in the panel; savedGender is the confirmed one
     * that is persisted and used for filtered loads.
     */
    private Gender selectedGender;
    private Gender savedGender;

    /**
     * Working distance, set by the distance seek bar listener and copied to savedDistance only
     * when the first tab is confirmed.
     */
    private int distance;
    private int savedLeftAge;
    private int savedRightAge;
    private int savedDistance;
    /**
     * savedAgeLeft and savedAgeRight are what the loader and saveMatchSettings read; savedLeftAge
     * and savedRightAge only receive copies of them.
     */
    private int savedAgeLeft;
    private int savedAgeRight;
    private int selectedActiveTime;
    private int savedActiveTime;

    /**
     * Parallel to activeTimeMinutes: button i selects the window activeTimeMinutes[i], so both
     * arrays must keep the same length and order.
     */
    private int[] activeTimeButtonIds = {R.id.active_time_1_hour, R.id.active_time_1_day, R.id.active_time_3_days};
    /**
     * Activity windows in minutes: 60, 1440 and 4320.
     */
    private int[] activeTimeMinutes = {60, 60 * 24, 60 * 24 * 3};

    /**
     * Chooses which branch the toolbar confirm button runs in onClick.
     */
    private MatchTab currentTab;

    private View whoCanSeeMeLayout;
    private View iWantSeeLayout;

    private SeekBar fitnessSeekBar;
    private TextView fitnessHintText;

    /**
     * Set as soon as the show or hide animation starts, not when it ends, and exposed through
     * isFilterShowing.
     */
    private boolean filterShowing;

    enum MatchTab {
        TAB_I_CAN_SEE_WHO,
        TAB_WHO_CAN_SEE_ME
    }

    /**
     * Bound in onCreateView, so the lifecycle callbacks that can run without a view check it for
     * null first.
     */
    private RecommendView recommendView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Only fields are filled here, because the views do not exist yet; onCreateView later
        // pushes these values into the controls.
        super.onCreate(savedInstanceState);

        // 读取上次筛选保存的参数
        loadLastMatchPrefs();
    }

    private void loadLastMatchPrefs() {

        // With nothing stored, the defaults are any gender, distance 100, ages 16 to 50, and an
        // activity window of 4320 minutes.
        selectedGender = savedGender = Gender.fromValue(PreferenceHelper.getDefault().getInt("last_match_gender", Gender.Non.getValue()));
        distance = savedDistance = PreferenceHelper.getDefault().getInt("last_match_distance", 100);
        // A stored bound outside 16..50 is pulled to the nearest end, so a stored 12 loads as 16
        // and a stored 60 loads as 50, matching the range later given to ageRangeBar.
        savedAgeLeft = PreferenceHelper.getDefault().getInt("last_match_age_left_bound", 16);
        // 年龄限制在选择条的范围内
        if (savedAgeLeft < 16) {
            savedAgeLeft = 16;
        } else if (savedAgeLeft > 50) {
            savedAgeLeft = 50;
        }
        savedLeftAge = savedAgeLeft;
        savedAgeRight = PreferenceHelper.getDefault().getInt("last_match_age_right_bound", 50);
        if (savedAgeRight < 16) {
            savedAgeRight = 16;
        } else if (savedAgeRight > 50) {
            savedAgeRight = 50;
        }
        savedRightAge = savedAgeRight;
        // The working and saved values start out equal, so the panel opens showing the last
        // confirmed filter.
        selectedActiveTime = savedActiveTime = PreferenceHelper.getDefault().getInt("last_match_active_time", 60 * 24 * 3);

        // Each new fragment instance starts on the first tab with the panel closed, whatever was
        // showing before.
        currentTab = MatchTab.TAB_I_CAN_SEE_WHO;
        filterShowing = false;
    }

    /**
     * Puts the defaults into both the working and saved fields without writing to preferences, so
     * the persisted filter survives until the next confirm.
     */
    private void resetMatchFilters() {
        selectedGender = savedGender = Gender.Non;
        distance = savedDistance = 100;
        savedLeftAge = savedAgeLeft = 16;
        savedRightAge = savedAgeRight = 50;
        selectedActiveTime = savedActiveTime = 60 * 24 * 3;

        // Needs the views from onCreateView, because restoreMatchUI dereferences the buttons, the
        // age bar and rootView.
        restoreMatchUI(getView(), savedGender, savedDistance, savedAgeLeft, savedAgeRight, savedActiveTime);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (recommendView != null) {
            recommendView.onHide();
            recommendView.setRootViewVisible(false);
        }
    }

    /**
     * Supplies data to the RecommendView: with loadMore false it resets every filter to its
     * defaults and fetches the default list, and with loadMore true it fetches using the saved
     * filter values.
     */
    private RecommendView.RecommendDataLoader loadListener = new RecommendView.RecommendDataLoader() {

        @Override
        public void load(ResultCallback<CustomizedRecommendationsResponse> callback, boolean loadMore) {
            Log.i(logTag, "onLoadData,filtered = " + loadMore);
            if (!loadMore) {
                resetMatchFilters();
            }
            if (loadMore) {
                // The saved fields are used here because the confirm handler stores the panel
                // values through saveMatchSettings before calling recommendView.refresh(true).
                UserManager.getInstance().fetchRecommendations(savedDistance, savedGender, savedAgeLeft, savedAgeRight, savedActiveTime, callback);
            } else {
                // resetMatchFilters has just set selectedGender to Gender.Non, so this branch
                // always asks for any gender.
                UserManager.getInstance().fetchDefaultRecommendations(selectedGender, callback);
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.main_recommend_fragment_ly, container, false);

        whoCanSeeMeText = (TextView) rootView.findViewById(R.id.who_can_see_me);
        wantSeeWhoText = (TextView) rootView.findViewById(R.id.want_see_who);
        wantSeeWhoText.setOnClickListener(this);
        whoCanSeeMeText.setOnClickListener(this);
        whoCanSeeMeLayout = rootView.findViewById(R.id.who_can_see_me_ly);
        iWantSeeLayout = rootView.findViewById(R.id.i_want_see_ly);

        wantSeeWhoLine = rootView.findViewById(R.id.want_see_who_line);
        whoCanSeeMeLine = rootView.findViewById(R.id.who_can_see_me_line);

        toolbarConfirm = rootView.findViewById(R.id.toolbar_confirm);
        toolbarConfirm.setOnClickListener(this);
        toolbarBack = rootView.findViewById(R.id.toolbar_back);
        toolbarBack.setOnClickListener(this);

        // Each label comes from ResourceManager by a copy key, with the string resource passed as
        // well.
        String wantSeeWhoTextContent = ResourceManager.getInstance(getContext()).getCopy(R.string.match_want_see_who, "filter.seeOther.text");
        wantSeeWhoText.setText(wantSeeWhoTextContent);
        String whoCanSeeMeTextContent = ResourceManager.getInstance(getContext()).getCopy(R.string.match_who_can_see_me, "setting.similarity.filter.title");
        whoCanSeeMeText.setText(whoCanSeeMeTextContent);

        selectPanel = (RelativeLayout) rootView.findViewById(R.id.match_select_ly);
        manButton = rootView.findViewById(R.id.match_man);
        womenButton = rootView.findViewById(R.id.match_women);
        anyGenderButton = rootView.findViewById(R.id.match_man_women);
        filterButton = (TextView) rootView.findViewById(R.id.match_filter);
        gradientBackground = rootView.findViewById(R.id.main_gradence_bg);
        // The dimming background stays hidden until showFilterPanel fades it in.
        gradientBackground.setVisibility(View.GONE);

        leftAgeText = (TextView) rootView.findViewById(R.id.left_age_text);
        rightAgeText = (TextView) rootView.findViewById(R.id.right_age_text);
        ageRangeBar = (TwoPointIntegerSelectBar) rootView.findViewById(R.id.age_range_bar);
        // The 16..50 range matches the clamps in loadLastMatchPrefs and restoreMatchUI; the top
        // value 50 is shown as "50+".
        ageRangeBar.setRange(16, 50);
        ageRangeBar.setOnSelectedRangeChangedListener(new TwoPointIntegerSelectBar.SelectedRangeListener() {
            @Override
            public void onSelectedRangeChanged(int left, int right, float leftPos, float rightPos) {
                leftAgeText.setText(String.valueOf(left));
                if (right != 50) {
                    rightAgeText.setText(String.valueOf(right));
                } else {
                    rightAgeText.setText(String.format("%s+", String.valueOf(right)));
                }
                // Each label is centred over its thumb by setting its left margin to the bar's x
                // position plus the thumb position minus half the label width.
                int offset = (int) ageRangeBar.getX();
                RelativeLayout.LayoutParams leftTextLayoutParams = (RelativeLayout.LayoutParams) leftAgeText.getLayoutParams();
                leftTextLayoutParams.setMargins((int) (offset + leftPos - leftAgeText.getWidth() / 2), 0, 0, 0);
                RelativeLayout.LayoutParams rightTextLayoutParams = (RelativeLayout.LayoutParams) rightAgeText.getLayoutParams();
                rightTextLayoutParams.setMargins((int) (offset + rightPos - rightAgeText.getWidth() / 2), 0, 0, 0);
                // 左右两个文字重叠在一起
                if (left == right && right != 50) {
                    // The right label is blanked, and the left one is shifted by half of (label
                    // width minus space). When both labels are the same width, space equals that
                    // width and the shift is zero.
                    int space = leftAgeText.getWidth() - (rightTextLayoutParams.leftMargin - leftTextLayoutParams.leftMargin);
                    leftTextLayoutParams.setMargins((int) (offset + leftPos - leftAgeText.getWidth() / 2) + (leftAgeText.getWidth() - space) / 2, 0, 0, 0);
                    rightAgeText.setText("");
                } else if (rightTextLayoutParams.leftMargin - leftTextLayoutParams.leftMargin < leftAgeText.getWidth()) {
                    int space = leftAgeText.getWidth() - (rightTextLayoutParams.leftMargin - leftTextLayoutParams.leftMargin);
                    leftTextLayoutParams.setMargins((int) (offset + leftPos - leftAgeText.getWidth() / 2) - space / 2, 0, 0, 0);
                    rightTextLayoutParams.setMargins((int) (offset + rightPos - rightAgeText.getWidth() / 2) + space / 2, 0, 0, 0);
                }
                // The adjusted margins only take effect once the params are set back on the views.
                leftAgeText.setLayoutParams(leftTextLayoutParams);
                rightAgeText.setLayoutParams(rightTextLayoutParams);
            }
        });

        distanceSeekBar = (SeekBar) rootView.findViewById(R.id.distance_seek_bar);
        distanceMoveLayout = (TextMoveLayout) rootView.findViewById(R.id.distance_text_move_layout);
        // Built in code and added to the TextMoveLayout because updateDistanceLabel positions it
        // by calling layout() directly.
        distanceHintText = new TextView(getActivity());
        distanceHintText.setTextColor(getResources().getColor(R.color.main_filter_progress_color));
        distanceHintText.setTextSize(12);
        distanceHintText.setGravity(Gravity.CENTER_VERTICAL);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        distanceMoveLayout.addView(distanceHintText, layoutParams);

        distanceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0 is not accepted: setProgress(1) makes the bar report again, and that
                // second callback stores 1 into distance and moves the label.
                if (progress < 1) {
                    seekBar.setProgress(1);
                } else {
                    distance = progress;
                    updateDistanceLabel(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Each activity-window button uses this fragment as its listener; onClick tells them apart
        // by id.
        for (int i = 0; i < activeTimeButtonIds.length; i++) {
            rootView.findViewById(activeTimeButtonIds[i]).setOnClickListener(this);
        }

        // rootView must already be assigned here, because restoreMatchUI looks up the
        // activity-window buttons through it.
        restoreMatchUI(getView(), savedGender, savedDistance, savedAgeLeft, savedAgeRight, savedActiveTime);

        recommendView = (RecommendView) rootView.findViewById(R.id.recommend_view);
        recommendView.setRootViewVisible(true);
        // Only when the root layout is an InterceptableContainer is it told which child view of
        // the list to intercept touches for.
        if (rootView instanceof InterceptableContainer) {
            ((InterceptableContainer) rootView).setInterceptableView(recommendView.getInterceptableView());
        }

        recommendView.setDataLoader(loadListener);

        // Registered once per view and unregistered in onDestroyView, so the subscriber methods
        // below run only while the view exists.
        EventBus.getDefault().register(this);

        // Stores false under the "init_filter" preference key each time the view is created.
        PreferenceHelper.getDefault().putBoolean("init_filter", false);

        // Controls for the second tab; the fitness seek bar progress is used directly as a
        // percentage.
        fitnessSeekBar = (SeekBar) rootView.findViewById(R.id.seek_bar);
        fitnessHintText = (TextView) rootView.findViewById(R.id.seek_bar_hint);
        fitnessHintText.setTextColor(getResources().getColor(R.color.main_filter_progress_color));
        TextView seekBarDescription = (TextView) rootView.findViewById(R.id.description);
        String description = ResourceManager.getInstance(getActivity()).getCopy(R.string.setting_seeme_tips, "similarity.filter.setting.description");
        seekBarDescription.setText(description);
        fitnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                showFitnessPercent(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // The fitness minimum is kept per user under "fitness_min_" plus the user id; with no
        // current user or an empty id the bar keeps its layout default.
        MyInfoModel user = UserManager.getInstance().getCurrentUser();
        if (user != null) {
            String userId = user.getId();
            if (!TextUtils.isEmpty(userId)) {
                int fitnessMin = PreferenceHelper.getDefault().getInt("fitness_min_" + userId, 0);
                fitnessSeekBar.setProgress(fitnessMin);
                showFitnessPercent(fitnessMin);
            }
        }


        // Asks the activities service to fetch its states on each view creation; the result is not
        // used here.
        ActivitiesLocator.getActivitiesStatesService().fetchStates();

        return rootView;
    }

    /**
     * Turns the raw progress into a label, so progress 35 becomes "35%".
     */
    private void showFitnessPercent(int percent) {
        String fitnessPercent = percent + "%";
        fitnessHintText.setText(fitnessPercent);
    }

    /**
     * Sets the distance label and moves it so it is centred over the seek bar thumb.
     */
    private void updateDistanceLabel(final int progress) {
        if (distanceHintText != null) {
            // Posted to the label's queue so that the seek bar and container widths measured below
            // have been laid out.
            distanceHintText.post(new Runnable() {
                @Override
                public void run() {
                    // The runnable can run after the fragment has detached; without a context, the
                    // dp conversions below cannot be done.
                    if (getContext() == null) {
                        return;
                    }
                    // Checks the field distance, not progress, so the "+km" suffix appears only
                    // when the working distance is 100.
                    if (distance != 100) {
                        distanceHintText.setText(progress + "km");
                    } else {
                        distanceHintText.setText(progress + "+km");
                    }
                    String txt;
                    // getText is cast to String for measuring; if the cast fails, a sample string
                    // with the same number of digits is measured instead.
                    try {
                        txt = (String) distanceHintText.getText();
                    } catch (Throwable e) {
                        e.printStackTrace();
                        txt = progress < 10 ? "5km" : progress < 100 ? "55km" : "100+km";
                    }
                    Paint paint = new Paint();
                    paint.setTextSize(DisplayUtils.dpToPx(distanceHintText.getContext(), 12));
                    float length = paint.measureText(txt);
                    // Maps progress onto the track between the paddings and subtracts half the
                    // text width. With padding 20, measured width 540, progress 50 and text width
                    // 40: 20 + 0.5 * 500 - 20 = 250.
                    int padding = distanceSeekBar.getPaddingLeft();
                    int x = (int) (padding + progress * 1.0 / 100 * (distanceSeekBar.getMeasuredWidth() - 2 * padding) - length / 2);
                    // The label is placed by hand from 5dp to 30dp vertically, with its right edge
                    // at the container's width.
                    distanceHintText.layout(x, DisplayUtils.dpToPx(getContext(), 5), distanceMoveLayout.getMeasuredWidth(), DisplayUtils.dpToPx(distanceHintText.getContext(), 30));
                }
            });
        }
    }

    /**
     * Runs after onCreateView, so every view the click handlers touch is already bound.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupFilterClickListeners();
    }

    /**
     * Pairs with the register call in onCreateView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Pushes the given filter values into the panel controls. It does not touch the working
     * selectedGender or selectedActiveTime fields, and contentView is only written to the log.
     */
    private void restoreMatchUI(View contentView, Gender gender, int range, int startAge, int endAge, int activeTime) {

        Log.d(logTag, "restoreLastMatchUI() called with: " + "contentView = [" + contentView + "], gender = [" + gender + "], range = [" + range + "], startAge = [" + startAge + "], endAge = [" + endAge + "], activeTime = [" + activeTime + "]");
        this.manButton.setSelected(false);
        this.womenButton.setSelected(false);
        this.anyGenderButton.setSelected(false);
        // The ages are clamped to 16..50 again here, because callers can pass values straight from
        // fields.
        this.ageRangeBar.setLeftValue(startAge < 16 ? 16 : startAge > 50 ? 50 : startAge);
        this.ageRangeBar.setRightValue(endAge < 16 ? 16 : endAge > 50 ? 50 : endAge);

        // A null gender is treated as any gender, so exactly one of the three gender buttons ends
        // up selected.
        if (gender == null) {
            gender = Gender.Non;
        }
        switch (gender) {
            case Male:
                this.manButton.setSelected(true);
                break;
            case Female:
                this.womenButton.setSelected(true);
                break;
            default:
                this.anyGenderButton.setSelected(true);
                break;
        }

        // Finds the button whose minutes equal activeTime, for example 1440 gives index 1.
        int activeTimeIndex = -1;
        for (int i = 0; i < activeTimeMinutes.length; i++) {
            if (activeTime == activeTimeMinutes[i]) {
                activeTimeIndex = i;
                break;
            }
        }
        // A value matching no button, such as 90, selects the last button, the 4320-minute one.
        if (activeTimeIndex == -1) {
            activeTimeIndex = activeTimeButtonIds.length - 1;
        }

        for (int i = 0; i < activeTimeButtonIds.length; i++) {
            if (activeTimeIndex != i) {
                rootView.findViewById(activeTimeButtonIds[i]).setSelected(false);
            } else {
                rootView.findViewById(activeTimeButtonIds[i]).setSelected(true);
            }
        }

        // A saved distance of 0 is shown as the maximum of 100.
        if (range == 0) {
            distanceSeekBar.setProgress(100);
            updateDistanceLabel(100);
        } else {
            distanceSeekBar.setProgress(range);
            updateDistanceLabel(range);
        }
    }

    /**
     * Called from onActivityCreated, so these handlers are attached only after the views are
     * bound.
     */
    private void setupFilterClickListeners() {
        manButton.setOnClickListener(this);
        womenButton.setOnClickListener(this);
        anyGenderButton.setOnClickListener(this);

        filterButton.setOnClickListener(this);

        // Tapping the dimmed area outside the panel closes it with the hide animation.
        gradientBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectPanel.getVisibility() == View.VISIBLE) {
                    MainMatchListFragment.this.hideFilterPanel();
                }
            }
        });

        // An empty listener makes the panel clickable, so taps inside it are consumed rather than
        // passing through to the background that closes the panel.
        selectPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    /**
     * Copies the values into the saved fields and persists them under the same keys that
     * loadLastMatchPrefs reads; the ages are stored without clamping, but they are clamped again
     * when loaded.
     */
    private void saveMatchSettings(Gender gender, int range, int startAge, int endAge, int activeTime) {

        savedGender = gender;
        savedDistance = range;
        savedAgeLeft = startAge;
        savedAgeRight = endAge;
        savedActiveTime = activeTime;
        if (savedGender == null) {
            savedGender = Gender.Non;
        }

        // A null gender was already replaced by Gender.Non above, so getValue is never called on
        // null.
        PreferenceHelper.getDefault().putInt("last_match_gender", savedGender.getValue());
        PreferenceHelper.getDefault().putInt("last_match_distance", savedDistance);
        PreferenceHelper.getDefault().putInt("last_match_age_left_bound", startAge);
        PreferenceHelper.getDefault().putInt("last_match_age_right_bound", endAge);
        PreferenceHelper.getDefault().putInt("last_match_active_time", activeTime);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Activity-window buttons are matched first and return early; every other id goes through the
     * switch.
     */
    @Override
    public void onClick(View view) {

        // Selecting a window updates only the working selectedActiveTime; it is saved only when
        // the first tab is confirmed.
        for (int i = 0; i < activeTimeButtonIds.length; i++) {
            if (view.getId() == activeTimeButtonIds[i]) {
                this.selectedActiveTime = activeTimeMinutes[i];
                for (int j = 0; j < activeTimeButtonIds.length; j++) {
                    rootView.findViewById(activeTimeButtonIds[j]).setSelected(false);
                }
                view.setSelected(true);
                return;
            }
        }

        switch (view.getId()) {
            case R.id.toolbar_back:
                getActivity().finish();
                break;
            case R.id.toolbar_confirm:


                // First tab: close the panel, read the bar, persist everything, then refresh the
                // list so filtered loads use the new saved values.
                if (currentTab == MatchTab.TAB_I_CAN_SEE_WHO) {
                    hideFilterPanel();

                    //更新左右年龄值
                    savedAgeLeft = ageRangeBar.getLeftValue();
                    savedAgeRight = ageRangeBar.getRightValue();
                    //将筛选条件保存
                    saveMatchSettings(selectedGender, distance, savedAgeLeft, savedAgeRight, selectedActiveTime);
                    recommendView.refresh(true);
                } else {
                    // Second tab: the status bar indicator stays on until the server replies, and
                    // the value is stored locally only after a success.
                    final BaseActivity activity = (BaseActivity) getActivity();
                    activity.onStatusBarChanged(true);
                    final int fitnessMin = fitnessSeekBar.getProgress();
                    ConfigManager.getInstance().setRecommendFilters(fitnessMin, new ResultCallback<CommonResponseModel>() {
                        @Override
                        public void onSuccess(CommonResponseModel responseModel) {
                            activity.onStatusBarChanged(false);
                            TaggedLogger.getInstance().debug(logTag, "setFitnessMin.onSuccess...");
                            // A null response, or any status other than 0, counts as failure; the
                            // panel stays open and the preference is left unchanged.
                            if (responseModel == null || responseModel.status != 0) {
                                Toast.makeText(activity, "设置失败", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            MyInfoModel user = UserManager.getInstance().getCurrentUser();
                            if (user != null) {
                                String userId = user.getId();
                                if (!TextUtils.isEmpty(userId)) {
                                    // Stored under the same per-user key that onCreateView and the
                                    // tab and filter handlers read back.
                                    PreferenceHelper.getDefault().putInt("fitness_min_" + userId, fitnessMin);
                                }
                            }
                            hideFilterPanel();
                            Toast.makeText(activity, "设置成功", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFailure(CommonResponseModel errorResponse, Throwable throwable) {
                            TaggedLogger.getInstance().debug(logTag, "setFitnessMin.onFail...");
                            activity.onStatusBarChanged(false);
                            Toast.makeText(activity, "设置失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                break;
            // Tab switch: shows that tab's layout and underline, recolours the titles and slides
            // the underline in from one width to the right.
            case R.id.want_see_who:
                currentTab = MatchTab.TAB_I_CAN_SEE_WHO;
                whoCanSeeMeLayout.setVisibility(View.GONE);
                iWantSeeLayout.setVisibility(View.VISIBLE);

                whoCanSeeMeLine.setVisibility(View.GONE);
                wantSeeWhoLine.setVisibility(View.VISIBLE);

                wantSeeWhoText.setTextColor(getResources().getColor(R.color.main_wording));
                whoCanSeeMeText.setTextColor(0xFF979797);

                TranslateAnimation translateAnimation = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 1,
                        Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 0);
                translateAnimation.setDuration(200);
                translateAnimation.setInterpolator(new AccelerateInterpolator(1.f));
                wantSeeWhoLine.startAnimation(translateAnimation);
                break;
            // Mirror of the first tab, with the underline sliding in from one width to the left;
            // the fitness bar is also reloaded from preferences, so an unconfirmed drag is
            // discarded.
            case R.id.who_can_see_me:
                currentTab = MatchTab.TAB_WHO_CAN_SEE_ME;
                whoCanSeeMeLayout.setVisibility(View.VISIBLE);
                iWantSeeLayout.setVisibility(View.GONE);

                whoCanSeeMeLine.setVisibility(View.VISIBLE);
                wantSeeWhoLine.setVisibility(View.GONE);

                wantSeeWhoText.setTextColor(0xFF979797);
                whoCanSeeMeText.setTextColor(getResources().getColor(R.color.main_wording));

                TranslateAnimation translateAnimation1 = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, -1,
                        Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 0);
                translateAnimation1.setDuration(200);
                translateAnimation1.setInterpolator(new AccelerateInterpolator(1.f));
                whoCanSeeMeLine.startAnimation(translateAnimation1);

                MyInfoModel user = UserManager.getInstance().getCurrentUser();
                if (user != null) {
                    String userId = user.getId();
                    if (!TextUtils.isEmpty(userId)) {
                        int fitnessMin = PreferenceHelper.getDefault().getInt("fitness_min_" + userId, 0);
                        fitnessSeekBar.setProgress(fitnessMin);
                        showFitnessPercent(fitnessMin);
                    }
                }

                break;
            // The gender buttons behave like radio buttons and change only the working
            // selectedGender.
            case R.id.match_man:

                manButton.setSelected(true);
                womenButton.setSelected(false);
                anyGenderButton.setSelected(false);
                selectedGender = Gender.Male;
                break;
            case R.id.match_women:
                manButton.setSelected(false);
                womenButton.setSelected(true);
                anyGenderButton.setSelected(false);
                selectedGender = Gender.Female;
                break;
            case R.id.match_man_women:
                manButton.setSelected(false);
                womenButton.setSelected(false);
                anyGenderButton.setSelected(true);
                selectedGender = Gender.Non;
                break;
            // Toggles the panel; closing it from here hides it at once, without the animation.
            case R.id.match_filter:
                if (selectPanel.getVisibility() == View.VISIBLE) {
                    selectPanel.setVisibility(View.GONE);
                    gradientBackground.setVisibility(View.GONE);
                } else {
                    // Reopening discards unconfirmed edits by pushing the saved values back into
                    // the controls.
                    showFilterPanel();
                    MainMatchListFragment.this.restoreMatchUI(getView(), savedGender, savedDistance, savedAgeLeft, savedAgeRight, savedActiveTime);
                    // When the age labels are invisible, the bar values are set again and the
                    // labels shown in a later message-queue turn, after the panel has been made
                    // visible.
                    if (leftAgeText.getVisibility() == View.INVISIBLE) {
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                ageRangeBar.setLeftValue(savedAgeLeft < 16 ? 16 : savedAgeLeft);
                                ageRangeBar.setRightValue(savedAgeRight > 50 ? 50 : savedAgeRight);
                                leftAgeText.setVisibility(View.VISIBLE);
                                rightAgeText.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                    // The fitness bar is also reset to the stored per-user value each time the
                    // panel opens.
                    MyInfoModel user1 = UserManager.getInstance().getCurrentUser();
                    if (user1 != null) {
                        String userId = user1.getId();
                        if (!TextUtils.isEmpty(userId)) {
                            int fitnessMin = PreferenceHelper.getDefault().getInt("fitness_min_" + userId, 0);
                            fitnessSeekBar.setProgress(fitnessMin);
                            showFitnessPercent(fitnessMin);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Public entry for other classes; it always runs the hide animation, even if the panel is
     * already closed.
     */
    public void closeFilterPanel() {
        hideFilterPanel();
    }

    public boolean isFilterShowing() {
        return filterShowing;
    }

    /**
     * Makes the panel visible, swaps the filter button for the confirm button, slides the panel
     * down from one panel height above and fades the background in over 200 ms.
     */
    private void showFilterPanel() {
        filterShowing = true;
        selectPanel.setVisibility(View.VISIBLE);
        toolbarConfirm.setVisibility(View.VISIBLE);
        filterButton.setVisibility(View.GONE);
        gradientBackground.setVisibility(View.VISIBLE);

        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1,
                Animation.RELATIVE_TO_SELF, 0);
        translateAnimation.setDuration(200);
        translateAnimation.setInterpolator(new AccelerateInterpolator(1.f));
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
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
        selectPanel.startAnimation(translateAnimation);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(200);
        alphaAnimation.setInterpolator(new AccelerateInterpolator(1.f));
        gradientBackground.startAnimation(alphaAnimation);
    }

    /**
     * The flag drops at once, but the views are hidden only in onAnimationEnd, so the panel stays
     * on screen for the 200 ms slide upward.
     */
    private void hideFilterPanel() {
        filterShowing = false;
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1);
        translateAnimation.setDuration(200);
        translateAnimation.setInterpolator(new AccelerateInterpolator(1.f));
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            // Restores the closed-state toolbar: confirm hidden, filter button shown.
            @Override
            public void onAnimationEnd(Animation animation) {
                selectPanel.setVisibility(View.GONE);
                gradientBackground.setVisibility(View.GONE);
                toolbarConfirm.setVisibility(View.GONE);
                filterButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        selectPanel.startAnimation(translateAnimation);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(200);
        alphaAnimation.setInterpolator(new AccelerateInterpolator(1.f));
        gradientBackground.startAnimation(alphaAnimation);
    }

    /**
     * Profile actions are not applied directly; the event is handed to the list as pending.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RecommendProfileEvent event) {
        recommendView.setPendingEvent(event);
    }

    /**
     * During guide step 1 the filter button is made INVISIBLE rather than GONE, so it keeps its
     * space in the layout.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RecommendView.GuideStepEvent event) {
        if (event.step == 1) {
            filterButton.setVisibility(View.INVISIBLE);
        } else {
            filterButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A banned profile is turned into a dislike event for that user id, taken from
     * state.getName(), and queued like a user action.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserProfileState state) {
        if (state.getStatus() == UserProfileState.BanStatus.Banned) {
            RecommendProfileEvent event = new RecommendProfileEvent();
            event.setType("recommend_event_dislike");
            event.setUserId(state.getName());
            recommendView.setPendingEvent(event);
        }
    }

    /**
     * A placeholder event reloads the list through refresh() without arguments.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RecommendPlaceholder state) {
        recommendView.refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(QuickTalkEvent event) {
        recommendView.onUserChanged(event.getMessage());
    }

    /**
     * Only userInfoUpdated is handled; every other UserEvent is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLoginStateChanged(UserEvent userEvent) {
        if (userEvent == UserEvent.userInfoUpdated) {
            recommendView.refreshAvatarGuide();
        }
    }

    /**
     * Keeps the list's visibility in step with show and hide calls on this fragment.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (recommendView != null) {
            recommendView.setRootViewVisible(!hidden);
        }
    }

    /**
     * Marks the list visible unless the fragment is hidden, then calls onShow; onStop undoes both.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (recommendView != null) {
            recommendView.setRootViewVisible(!isHidden());
            recommendView.onShow();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (recommendView != null) {
            recommendView.onPause();
        }
    }

}
