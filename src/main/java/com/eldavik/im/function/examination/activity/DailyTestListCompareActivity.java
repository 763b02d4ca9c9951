/*
 * Compares daily-test answers with the user whose id comes in the "user_id" extra. A floating
 * header holds the avatar, the name and three tabs (All, Both, SameAnswer) and sits over a list,
 * with a profile card at the bottom. The user's record is read from Realm asynchronously, and
 * onChange fills the header and card each time the results change. Compare pages come from
 * ExaminationLogic per tab, and page numbers are kept per tab in pageNumbers. A FinishTest event
 * reloads the test result and page 1 of every tab. Scrolling moves or pins the header and fades
 * the title bar in or out. onStop reports the time spent on screen since onStart.
 */
package com.eldavik.im.function.examination.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.eldavik.im.R;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.component.security.user.model.Gender;
import com.eldavik.im.core.network.common.RequestCallback;
import com.eldavik.im.core.network.examination.ExaminationLogic;
import com.eldavik.im.core.util.EventReporter;
import com.eldavik.im.core.util.Logger;
import com.eldavik.im.function.examination.adapter.CompareAdapter;
import com.eldavik.im.function.examination.model.DailyTestEvent;
import com.eldavik.im.function.examination.widget.CompareQuestionTabView;
import com.eldavik.im.function.profile.card.ProfileCard;
import com.eldavik.im.model.Avatar;
import com.eldavik.im.model.UserRecord;
import com.eldavik.im.publics.widget.RefreshableRecyclerViewWrapper;

import java.util.HashMap;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import org.greenrobot.eventbus.ThreadMode;

public class DailyTestListCompareActivity extends BaseActivity implements View.OnClickListener,
        View.OnTouchListener,
        AbsListView.OnScrollListener,
        RefreshableRecyclerViewWrapper.RefreshViewListener,
        RefreshableRecyclerViewWrapper.OnRefreshListener,
        RealmChangeListener {

    private long startTime;
    private View toolbarLayout;
    private View toolbarBack;
    private View titleLayout;
    private TextView titleUserName;
    TextView titleDescription;
    private View titleInterceptorView;
    private View titleOverlayView;
    /**
     * Transparent while the header is still below the toolbar, Solid once it is pinned. The state
     * changes only at those crossings, so each fade runs once per crossing.
     */
    private TitleBarState titleBarState;
    LinearLayout floatingHeader;
    private ImageView userIcon;
    private TextView userName;
    TextView userDescription;
    CompareQuestionTabView totalTab;
    CompareQuestionTabView sameQuestionTab;
    CompareQuestionTabView sameAnswerTab;
    ListView listView;

    private View emptyView;
    private FrameLayout bottomLayout;
    private ProfileCard profileCard;

    String testUserId;
    View headerView;
    View bottomView;

    private Realm realm;
    private RealmResults<UserRecord> userResults;

    private DisplayImageOptions imageOptions;
    private ExaminationLogic logic;

    View floatingProgressLayout;
    ProgressBar progressBar;

    /**
     * While this is 0, onScroll leaves the header and title bar alone. No line shown here changes
     * it.
     */
    int scrollCount = 0;
    boolean hasMore;
    /**
     * One slot per CompareType, indexed by getIndex(). The slot supplies the page asked for when
     * the list is scrolled to its end on that tab.
     */
    int[] pageNumbers;
    CompareAdapter compareAdapter;

    RefreshableRecyclerViewWrapper refreshWrapper;

    static enum TitleBarState {
        Transparent,
        Solid
    }

    /**
     * Distance from the header's top to the point that is kept under the toolbar once the header
     * is pinned.
     */
    int headerOffset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_test_list_compare);
        // The Realm must exist before initData, because the user query and the profile card both
        // use it.
        realm = Realm.getDefaultInstance();

        initData();
        initViews();
        initFloatingHeader();
        initBottomView();

        // Registered last, after all views exist, because a FinishTest event leads to loads whose
        // results touch these views.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The start time is taken here so that onStop reports how long the screen was visible,
        // with testUserId as the extra.
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onStop() {
        super.onStop();
        HashMap<String, Object> map = new HashMap<>();
        map.put("event", "friend_questionlist_remain_time");
        map.put("duration", System.currentTimeMillis() - startTime);
        map.put("extra", testUserId);
        EventReporter.getInstance().report("duration", map);
    }

    private void initBottomView() {
        bottomView = LayoutInflater.from(this).inflate(R.layout.item_bottom_text_ly, null);

        TextView textView = (TextView) bottomView.findViewById(R.id.item_text_bottom);
        textView.setText(getString(R.string.same_percent_tips_man));

    }

    private void initData() {

        titleBarState = TitleBarState.Transparent;

        testUserId = getIntent().getStringExtra("user_id");

        logic = new ExaminationLogic(this);
        // Every slot starts at 0.
        pageNumbers = new int[ExaminationLogic.CompareType.values().length];

        // The asynchronous query returns at once. Its results fill in later, and this activity is
        // told through onChange.
        userResults = realm.where(UserRecord.class).equalTo("id", testUserId).findAllAsync();
        userResults.addChangeListener(this);

        // Rounded corners of radius 8 px, and the default avatar both while loading and on
        // failure.
        imageOptions = new DisplayImageOptions.Builder()
                .displayer(new RoundedBitmapDisplayer(8, 0))
                .showImageOnLoading(R.drawable.pic_default_homeavatar)
                .showImageOnFail(R.drawable.pic_default_homeavatar)
                .build();

        // Asks the server for fresh user info with no callback. Any update reaches this screen
        // only through the Realm change listener.
        UserManager.getInstance().loadUserInfo(testUserId, (RequestCallback) null);
    }

    private void initViews() {
        toolbarLayout = findViewById(R.id.toolbar_layout);
        toolbarBack = findViewById(R.id.toolbar_back);
        titleLayout = findViewById(R.id.title_layout);
        titleUserName = (TextView) findViewById(R.id.title_user_name);
        titleDescription = (TextView) findViewById(R.id.title_description);
        titleInterceptorView = findViewById(R.id.title_touch_interceptor_view);
        titleOverlayView = findViewById(R.id.title_background_overlay_view);
        toolbarBack.setOnClickListener(this);
        // onTouch consumes every touch on this view, so touches there go no further.
        titleInterceptorView.setOnTouchListener(this);

        floatingHeader = (LinearLayout) findViewById(R.id.floating_header);

        // The header layout is inflated straight into floatingHeader. The avatar, name and tab
        // lookups below depend on this step.
        LayoutInflater.from(this).inflate(R.layout.layout_daily_test_list_compare_header, floatingHeader);

        userIcon = (ImageView) floatingHeader.findViewById(R.id.user_icon);
        userName = (TextView) floatingHeader.findViewById(R.id.user_name);
        userDescription = (TextView) floatingHeader.findViewById(R.id.user_description);

        totalTab = (CompareQuestionTabView) floatingHeader.findViewById(R.id.total_question_tab);
        sameQuestionTab = (CompareQuestionTabView) floatingHeader.findViewById(R.id.same_question_tab);
        sameAnswerTab = (CompareQuestionTabView) floatingHeader.findViewById(R.id.same_answer_tab);

        totalTab.setOnClickListener(this);
        sameQuestionTab.setOnClickListener(this);
        sameAnswerTab.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.daily_test_list);
        floatingProgressLayout = findViewById(R.id.floating_progress_layout);

        emptyView = findViewById(R.id.empty_view);
        listView.setEmptyView(emptyView);

        refreshWrapper = (RefreshableRecyclerViewWrapper) findViewById(R.id.refreshable_view);
        refreshWrapper.setWrappedViewBehavior(RefreshableRecyclerViewWrapper.DEFAULT_WRAPPED_VIEW_BEHAVIOR);
        // A blank 200 px view gives the wrapper a pull area. The visible feedback is progressBar,
        // which onPull shows and onReset hides.
        View dummyRefreshView = new View(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 200);
        dummyRefreshView.setLayoutParams(params);
        refreshWrapper.setRefreshView(dummyRefreshView, this);
        refreshWrapper.setOnRefreshListener(this);

        bottomLayout = (FrameLayout) findViewById(R.id.bottom_layout);
        // The card shares this activity's Realm and gets sections 0 and 1. onChange binds it to
        // the user once the record is available.
        profileCard = new ProfileCard(realm);
        View view = profileCard.createView(this);
        bottomLayout.addView(view);
        profileCard.addSection(0);
        profileCard.addSection(1);
    }

    private void initFloatingHeader() {
        // Posted so the runnable runs after the header has been laid out.
        floatingHeader.post(new FloatingHeaderInitRunnable(this));
    }


    final void loadTestResult() {
        logic.loadTestResult(testUserId, new TestResultCallback(this));
    }


    private void loadCompare(final ExaminationLogic.CompareType tabType, final int page) {
        logic.loadCompare(testUserId, tabType, page, new CompareResultCallback(this, page, tabType));
    }

    /**
     * Runs on an EventBus background thread, so the load calls below are made off the main thread.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onTestEventReceived(DailyTestEvent event) {
        if (event.getType() == DailyTestEvent.EventType.FinishTest) {
            loadTestResult();
            ExaminationLogic.CompareType[] tabTypes = ExaminationLogic.CompareType.values();
            for (ExaminationLogic.CompareType tabType : tabTypes) {
                loadCompare(tabType, 1);
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        logic.release();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        // The Realm is closed last, after the logic has been released and the EventBus listener
        // removed.
        realm.close();
    }

    @Override
    public void onChange() {
        // Returns early until the asynchronous query holds a record whose user info is set.
        // Changes before that point are ignored.
        if (userResults == null
                || userResults.size() <= 0
                || userResults.get(0) == null
                || userResults.get(0).getUserInfo() == null) {
            return;
        }
        UserRecord userInfo = userResults.get(0);
        String name = userInfo.getUserInfo().getNickname();
        String icon = "";
        // With no avatars the URL stays "", so the image options show the default avatar.
        if (userInfo.getUserInfo().getAvatars() != null && userInfo.getUserInfo().getAvatars().size() > 0) {
            icon = ((Avatar) userInfo.getUserInfo().getAvatars().get(0)).getUrl();
        }
        // The answered_man title is used only when the gender equals Gender.Male's value. Every
        // other value gets answered_woman.
        if (userInfo.getUserInfo().getGender() == Gender.Male.getValue()) {
            totalTab.setTitle(getString(R.string.answered_man));
        } else {
            totalTab.setTitle(getString(R.string.answered_woman));
        }

        userName.setText(name);

        titleUserName.setText(getString(R.string.daily_test_list_compare_title, name));

        ImageLoader.getInstance().displayImage(icon, userIcon, imageOptions);
        userIcon.setOnClickListener(this);

        profileCard.bind(userInfo, null);
    }

    @Override
    public void onRefresh() {
        // Reloads page 1 of the tab currently shown.
        loadCompare(compareAdapter.getCompareType(), 1);
    }

    @Override
    public void onPull(View view, float v) {
        // Shows the progress bar on the first pull callback; later callbacks leave it visible.
        if (progressBar.getVisibility() != View.VISIBLE) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoadingStart(View view) {

    }

    @Override
    public void onLoadingStop(View view) {

    }

    @Override
    public void onReset(View view) {
        if (progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.toolbar_back:
                finish();
                break;
            case R.id.total_question_tab:
            case R.id.same_question_tab:
            case R.id.same_answer_tab:
                ExaminationLogic.CompareType type;
                switch(view.getId()) {
                    case R.id.same_question_tab:
                        type = ExaminationLogic.CompareType.Both;
                        break;
                    case R.id.same_answer_tab:
                        type = ExaminationLogic.CompareType.SameAnswer;
                        break;
                    default:
                        type = ExaminationLogic.CompareType.All;
                }
                // Tapping the tab that is already selected does nothing.
                if (compareAdapter.getCompareType() != type) {
                    compareAdapter.setCompareType(type);
                    compareAdapter.notifyDataSetChanged();
                    if (titleBarState == TitleBarState.Solid) {
                        // If the header is pinned, the list is placed so that its first item sits
                        // at the pinned header's top (-headerOffset + toolbar height). This keeps
                        // the header pinned instead of letting it jump back down.
                        listView.setSelectionFromTop(0, -headerOffset + toolbarLayout.getHeight());
                    }
                    ViewGroup parent = (ViewGroup) view.getParent();
                    for (int i = 0; i < parent.getChildCount(); i++) {
                        parent.getChildAt(i).setSelected(false);
                    }
                    view.setSelected(true);
                    // Starts the wrapper's refresh for the new tab. onRefresh, registered in
                    // initViews, loads page 1 of that tab.
                    refreshWrapper.startRefresh();
                }
                break;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning true consumes every touch on the title interceptor view.
        return true;
    }

    /**
     * Set by onScroll and cleared by onScrollStateChanged once a load has been sent.
     */
    private volatile boolean reachedEnd = false;

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        if (reachedEnd && i == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // Waits for the scroll to rest at the bottom, then asks for the page stored for the
            // current tab's index.
            loadCompare(compareAdapter.getCompareType(), pageNumbers[compareAdapter.getCompareType().getIndex()]);
            reachedEnd = false;
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Header placement is skipped until scrollCount is nonzero and the list has laid out at
        // least one row.
        if (scrollCount != 0
                && absListView.getChildCount() != 0) {

            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) floatingHeader.getLayoutParams();
            // header 还没有滚动到标题栏下方
            if (firstVisibleItem == 0 && absListView.getChildAt(0).getTop() + headerOffset > toolbarLayout.getHeight()) {

                layoutParams.setMargins(0, absListView.getChildAt(0).getTop(), 0, 0);
                if (titleBarState != TitleBarState.Transparent) {
                    titleOverlayView.animate()
                            .alpha(0f)
                            .setDuration(300l)
                            .start();
                    titleLayout.animate()
                            .alpha(0f)
                            .setDuration(300l)
                            .start();
                    titleBarState = TitleBarState.Transparent;
                    Logger.getInstance().debug("Lyric", "TitleBarState changed to " + titleBarState);
                }
            } else {
                // Pins the header at -headerOffset + toolbar height, -250 px in the same example.
                // The point headerOffset pixels down the header then stays at the toolbar's bottom
                // edge.
                layoutParams.setMargins(0, -headerOffset + toolbarLayout.getHeight(), 0, 0);
                if (titleBarState != TitleBarState.Solid) {
                    titleOverlayView.animate()
                            .alpha(1f)
                            .setDuration(300l)
                            .start();
                    titleLayout.animate()
                            .alpha(1f)
                            .setDuration(300l)
                            .start();
                    titleBarState = TitleBarState.Solid;
                    Logger.getInstance().debug("Lyric", "TitleBarState changed to " + titleBarState);
                }
            }
            floatingHeader.setLayoutParams(layoutParams);
            floatingHeader.requestLayout();
        }

        // totalItemCount > 0 keeps an empty list from counting as being at its end.
        if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
            reachedEnd = true;
        } else {
            reachedEnd = false;
        }
    }
}
