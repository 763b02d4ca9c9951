/*
 * Runs a people search screen that moves between loading, editing criteria and browsing result
 * lists, with one result list page per topic category. Loading first waits for
 * SearchConfigManager. Categories then come either from the fragment arguments or from the API,
 * and in the API case the chatting topics are also fetched. After that the list pages are built
 * and the criteria recorder is loaded. Edit mode works on a copy of the recorder, and leaving it
 * either keeps the copy or restores the saved original. Every criteria change is pushed to the
 * active pages and starts a people-count fetch that is cached per tab. Vertical drags on the
 * content area slide the criteria header in and out, and the time spent on each tab is reported.
 */
package com.eldavik.im.function.search.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.eldavik.im.R;
import com.eldavik.im.base.activity.BaseActivity;
import com.eldavik.im.base.log.Logger;
import com.eldavik.im.core.api.ApiServiceLocator;
import com.eldavik.im.core.api.model.ChattingTopicListModel;
import com.eldavik.im.core.api.model.TopicCategoryResponse;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.network.common.ResultCallback;
import com.eldavik.im.core.network.resource.ResourceManager;
import com.eldavik.im.core.support.PreferenceHelper;
import com.eldavik.im.core.support.ReportManager;
import com.eldavik.im.core.support.TaggedLogger;
import com.eldavik.im.core.util.DisplayUtils;
import com.eldavik.im.core.util.EventBusUtils;
import com.eldavik.im.function.datingactivitiy.WantToDoActivity;
import com.eldavik.im.function.info.EditProfileActivity;
import com.eldavik.im.function.info.model.InfoEventType;
import com.eldavik.im.function.main.activity.MainActivity;
import com.eldavik.im.function.main.fragment.BaseMainFragment;
import com.eldavik.im.function.main.widget.FullScreenDialogHolder;
import com.eldavik.im.function.search.SearchConfigManager;
import com.eldavik.im.function.search.SearchFilter;
import com.eldavik.im.function.search.contract.SearchCallbackWrapper;
import com.eldavik.im.function.search.contract.SearchView;
import com.eldavik.im.function.search.model.SearchCountResponseModel;
import com.eldavik.im.function.search.model.SearchCriteriaRecorder;
import com.eldavik.im.function.search.model.StableTopicCategory;
import com.eldavik.im.function.search.model.criteria.SearchCriteria;
import com.eldavik.im.function.search.view.CompleteSearchViewHolder;
import com.eldavik.im.function.search.view.CriteriaViewFactory;
import com.eldavik.im.function.search.view.FastSearchView;
import com.eldavik.im.function.search.view.FastSearchViewFactory;
import com.eldavik.im.function.search.view.HasRootView;
import com.eldavik.im.function.search.view.OnCriteriaSelectedListener;
import com.eldavik.im.function.search.view.SortController;
import com.eldavik.im.function.search.view.UriStatusImageView;
import com.eldavik.im.function.search.view.dialog.SearchActivityGuideDialog;
import com.eldavik.im.function.search.view.viewholder.CriteriaViewHolder;
import com.eldavik.im.function.search.view.widget.ListenOnDispatchLayout;
import com.eldavik.im.function.search.view.widget.TabCursorLayout;
import com.eldavik.im.publics.dialog.CommonDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The single instance is handed as the listener to every SearchListView, to both edit pages, to
 * the criteria view and to the sort controller. All their callbacks therefore meet in this class
 * and share its recorder, page state and tab counts.
 */
public class SearchPeopleFragment extends BaseMainFragment implements SearchView, SearchListView.SearchParentCallback, OnCriteriaSelectedListener
{
    private final static String TAG = "SearchPeopleFragment";
    private final static String ARG_TOPIC_CATEGORY = "topic_categories";
    private static final SpannableString EMPTY_SPANNABLE = new SpannableString("");

    /**
     * Per-user preference key. A missing value counts as true, which makes the screen open in edit
     * mode and makes cancelling leave the whole screen. It is written false once a search is
     * applied in enterListMode.
     */
    public final static String IS_FIRST_CLICK_KEY = "is_first_in";

    private CriteriaViewFactory viewHolderFactory;
    /**
     * Criteria in use by every page and every count fetch. In edit mode this is the copy made by
     * enterEditMode, not the original.
     */
    private SearchCriteriaRecorder criteriaRecorder;
    /**
     * Recorder that was active before edit mode began. A cancelled edit restores it, and
     * enterListMode sets this back to null after choosing which recorder to keep.
     */
    private SearchCriteriaRecorder savedCriteria;
    /**
     * 保存一些弹层信息
     */
    private FullScreenDialogHolder dialogHolder;

    @BindView(R.id.tl_event_list)
    TabLayout mEventTabLayout;

    @BindView(R.id.fl_search_content_area)
    ListenOnDispatchLayout mFlContentContainer;

    @BindView(R.id.pager_search_list)
    ViewPager mSearchListPager;

    @BindView(R.id.rl_title_area)
    View mTitleArea;

    @BindView(R.id.view_wanna_do)
    View mBtnViewWannaDo;

    @BindView(R.id.search_criteria_view)
    SearchCriteriaView mSearchCriteriaView;

    @BindView(R.id.rl_need_complete)
    View mCompletenessView;

    @BindView(R.id.txt_back_to_list)
    TextView mTxtBackToList;

    @BindView(R.id.txt_submit_edit)
    TextView mTxtSubmitToList;

    @BindView(R.id.txt_back_to_main)
    TextView mTxtBackToMain;

    @BindView(R.id.img_search_back_main)
    ImageView mImgBackToMain;

    @BindView(R.id.txt_sort_type)
    TextView mTxtSort;

    @BindView(R.id.img_sort_type)
    ImageView mImgSort;

    @BindView(R.id.tab_layout)
    TabCursorLayout mEditFragmentTablayout;

    @BindView(R.id.bottom_area)
    View mBottomArea;

    @BindView(R.id.pager_edit_search)
    ViewPager mEditCriteriaPager;

    @BindView(R.id.txt_people_count)
    TextView mTxtPeopleCount;

    @BindView(R.id.txt_fragment_title)
    TextView mTxtFragmentTitle;

    @BindView(R.id.txt_chose_activity_title)
    TextView mTxtActivityTitle;

    @BindView(R.id.txt_what_i_want)
    TextView mTxtWhatIWant;

    /**
     * One list view per entry of topicCategories, in the same order. A pager position, a tab index
     * and a category index therefore all refer to the same topic.
     */
    private List<SearchListView> searchListViews;
    /**
     * In full-category mode prepareListPages inserts StableTopicCategory.getAll() at index 0 and
     * appends getOthers() to the server's list. In single-category mode it is the list passed in
     * the arguments, unchanged.
     */
    private List<TopicCategoryResponse.TopicCategoryModel> topicCategories;

    // 快速筛选与完整筛选两个编辑页
    private List<HasRootView> editPages;

    private PagerAdapter editPagerAdapter;
    private CompleteSearchViewHolder completeSearchHolder;
    private FastSearchView fastSearchHolder;


    private SortController sortController;

    private boolean hasPendingLoad = false;

    // 当上下滑动时，头部区域会切换
    private boolean isHeaderShown = true;

    /**
     * Becomes false when the fragment arguments supply categories. The event tab row is then
     * collapsed, the wanna-do button stays hidden, the pages ask for online users only, and the
     * want-to-do prompt is suppressed.
     */
    private boolean isFullCategoryMode = true;
    /**
     * Set from the arguments in onCreate. The first exitEditMode clears it and, in that call,
     * defers the guide hint with a post. While set, it suppresses the want-to-do prompt after a
     * first-visit cancel.
     */
    private boolean isFromChatEntrance = false;


    /**
     * Reloads only in list mode; in the other states the list pager is hidden or its pages are not
     * built yet.
     */
    public void onTabReselected()
    {
        if (pageState == PageState.listMode)
        {
            reloadCurrentListView();
        }
    }

    /**
     * 弹出首次进入的搜索弹浮层提示
     */
    public void showSortDialog()
    {
        // The guide dialog is created once and reused; each call repositions it over the current
        // tab anchor.
        if (sortDialog == null)
        {
            sortDialog = new SearchActivityGuideDialog(getContext());
        }
        sortDialog.startGuide(getTabAnchorRect());
    }

    /**
     * Builds the guide anchor from the tab row's Y minus the status bar height. The bottom is one
     * tab-row height lower. The right edge is the summed natural widths of the first two tab
     * views, or 135 dp when fewer than two tabs exist. For example, tab views measuring 180 px and
     * 160 px give right = 340.
     */
    private Rect getTabAnchorRect()
    {
        int statusBarHeight = 0;
        if (getActivity() != null && getActivity() instanceof BaseActivity)
        {
            statusBarHeight = ((BaseActivity) getActivity()).getStatusBarHeight();
        }
        Rect rect = new Rect();
        rect.left = 0;
        rect.top = (int)mEventTabLayout.getY() - statusBarHeight;
        if (mEventTabLayout.getTabCount() >= 2)
        {
            // An UNSPECIFIED spec lets each custom tab view report its natural width, independent
            // of the width the tab layout assigned it.
            int measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            mEventTabLayout.getTabAt(0).getCustomView().measure(measureSpec, measureSpec);
            mEventTabLayout.getTabAt(1).getCustomView().measure(measureSpec, measureSpec);
            rect.right = mEventTabLayout.getTabAt(0).getCustomView().getMeasuredWidth() +
                    mEventTabLayout.getTabAt(1).getCustomView().getMeasuredWidth();
        }
        else
        {
            rect.right = DisplayUtils.dp2px(getContext(), 135);
        }
        rect.bottom = rect.top + mEventTabLayout.getHeight();
        return rect;
    }

    public FullScreenDialogHolder.OnCloseListener dialogDismissListener = new FullScreenDialogHolder.OnCloseListener()
    {
        @Override
        public void onClose()
        {
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Opened from a chat's search link (route page_search_list_chat).
        setFromChatEntrance(getArguments() != null && getArguments().getBoolean("page_search_list", false));
    }

    private void reloadCurrentListView()
    {
        // Returns the page under the current pager position, or does nothing when no page exists
        // yet.
        SearchListView start = getCurrentListView();
        if (start != null)
        {
            start.reloadSearch();
        }
    }

    /**
     * Returns null before the pages are built or when the pager position is past the list, so
     * every caller must check for null.
     */
    private SearchListView getCurrentListView()
    {
        SearchListView start = null;
        if (searchListViews != null && searchListViews.size() > mSearchListPager.getCurrentItem())
        {
            start = searchListViews.get(mSearchListPager.getCurrentItem());
        }
        return start;
    }

    /**
     * 恢复
     */
    public void refreshIfListMode()
    {
        if (pageState == PageState.listMode)
        {
            reloadCurrentListView();
        }
    }


    /**
     * Both the block event and the not-interested event pass their label to the current list's
     * setSortBy. Other event types are ignored, and nothing happens while no list page exists.
     */
    @Subscribe
    public void onReceiveBlack(InfoEventType eventType)
    {
        if (eventType == InfoEventType.EventBlack) {
            String keyword = eventType.getLabel();
            SearchListView searchListView = getCurrentListView();
            if (searchListView != null) {
                searchListView.setSortBy(keyword);
            }
        }

        if (eventType == InfoEventType.EventUnInterest) {
            String keyword = eventType.getLabel();
            SearchListView searchListView = getCurrentListView();
            if (searchListView != null) {
                searchListView.setSortBy(keyword);
            }
        }
    }

    /**
     * loadingBaseInfo lasts until config and categories are ready. editMode means criteria are
     * edited on a copy, listMode means results are shown, and closing means the screen is being
     * left after a failure or a first-visit cancel.
     */
    public enum PageState
    {
        editMode,
        listMode,
        loadingBaseInfo,
        closing,
    }

    public enum PageEvent
    {
        Refresh,
    }

    /**
     * The screen starts here, and this is the only state in which a successful config event
     * restarts initData.
     */
    private PageState pageState = PageState.loadingBaseInfo;
    /**
     * Built from the user's selected chatting topics with the search_only_my_topic format and
     * returned by getHint. It stays null in single-category mode because chatting topics are not
     * fetched there.
     */
    private SpannableString onlyMyTopicHint;

    /**
     * Delivered on the main thread. It only marks the base info as stale; the reload itself
     * happens in onHiddenChanged the next time the fragment becomes visible.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivedPageEvent(PageEvent event)
    {
        if (event == PageEvent.Refresh)
        {
            needRefreshBaseInfo = true;
        }
    }

    /**
     * Set when a config event or a Refresh event arrives while the page cannot handle it.
     * onHiddenChanged consumes it, and onCriteriaReady clears it because fresh pages have just
     * been built.
     */
    private boolean needRefreshBaseInfo = false;

    /**
     * Combines the selected criteria count and the people count into one string, capping the
     * display. For example, 42 shows as 42 and 12345 shows as 9999+. It needs both a context and
     * criteriaRecorder.
     */
    public void showPeopleCount(int count)
    {
        String countDisplay = String.valueOf(count);
        if (count > 9999)
        {
            countDisplay = "9999+";
        }

        String message = getContext().getString(R.string.criteria_search_people_count,
                String.valueOf(criteriaRecorder.getSelectedCount()), countDisplay);
        mTxtPeopleCount.setText(message);
    }

    /**
     * Guards calls that can arrive after detach, such as network replies and count-animation
     * frames, because showPeopleCount needs a context.
     */
    public void updatePeopleCount(int criteria)
    {
        if (!isDetached() && getContext() != null)
        {
            showPeopleCount(criteria);
        }
    }

    /**
     * Back is consumed in this priority: hide a visible full-screen dialog, collapse the expanded
     * criteria view, or ask to cancel the edit. In any other state false is returned so the
     * activity handles it.
     */
    @Override
    public boolean onBackPressed()
    {
        boolean handled = true;
        if (dialogHolder != null && dialogHolder.getContentView() != null && dialogHolder.getContentView().isShown())
        {
            dialogHolder.hide();
        }
        else if (mSearchCriteriaView.isShowAll())
        {
            mSearchCriteriaView.setShowAll(false);
        }
        else if (pageState == PageState.editMode)
        {
            confirmCancelEdit();
        }
        else
        {
            handled = false;
        }
        return handled;
    }

    /**
     * On a first visit, cancelling leaves the whole screen, so a confirmation dialog guards it.
     * Later visits discard the edited copy without asking.
     */
    private void confirmCancelEdit()
    {
        if (isFirstIn)
        {
            CommonDialog cancelDialog = new CommonDialog(getContext());
            cancelDialog.setMessage(getContext().getString(R.string.search_people_cancel_edit_content));
            cancelDialog.setConfirmText(getContext().getString(R.string.search_people_cancel_edit_ok));
            cancelDialog.setCancelText(getContext().getString(R.string.search_people_cancel_edit_cancel));
            cancelDialog.setConfirmListener(new CommonDialog.ConfirmListener()
            {
                @Override
                public void onClick()
                {
                    cancelEdit();
                }
            });
            cancelDialog.show();
        }
        else
        {
            cancelEdit();
        }
    }

    private void cancelEdit()
    {
        ReportManager.getInstance()
                .newBuilder()
                .category("search_event")
                .event("search_option_cancel_click")
                .param("source", entrySource)
                .report();
        // A first-visit cancel leaves the screen instead of showing a list: the state becomes
        // closing, the activity's back handling runs, and the want-to-do page may open. Otherwise
        // only edit mode is left and the edited copy is dropped.
        if (isFirstIn)
        {
            setBottomBarVisible(false);
            pageState = PageState.closing;
            clickBackToMain(mTxtBackToMain);
            showWantToDoIfNeeded();
        }
        else if (pageState == PageState.editMode)
        {
            exitEditMode(false);
        }
    }

    /**
     * Opens the want-to-do page only for a full-category screen that was not opened from chat, and
     * only when the per-user preference flag is set.
     */
    private void showWantToDoIfNeeded()
    {
        if (!isFromChatEntrance && isFullCategoryMode && PreferenceHelper.get(UserManager.getInstance().getUserId())
                .getBoolean("should_show_want_to_do_when_back_in_search", false))
        {
            WantToDoActivity.startForResult(getActivity(), "search_back", -1);
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.search_people_fragment, container, false);
        ButterKnife.bind(this, view);
        // Registered on each view creation and unregistered in onDestroyView, so the subscriber
        // methods only run while the view exists.
        EventBus.getDefault().register(this);
        Logger.debug(TAG, "onCreateView");
        return view;
    }

    @OnClick(R.id.view_wanna_do)
    public void clickWannaDo(View view)
    {
        // Request code 4353 is matched in onActivityResult, which reloads everything when the
        // want-to-do page returns.
        WantToDoActivity.startForResult(getActivity(), "search_list", 4353);
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The dialog holder gets the result first. Only a result it does not consume, and that
        // answers the want-to-do request, restarts loading from the base-info state. This relies
        // on dialogHolder having been created in initViews.
        if (!dialogHolder.onActivityResult(requestCode, resultCode, data) && requestCode == 4353)
        {
            pageState = PageState.loadingBaseInfo;
            initData();
        }
    }

    @OnClick(R.id.txt_edit_profile)
    public void clickGoEditProfile(View view)
    {
        ReportManager.getInstance()
                .newBuilder()
                .category("search_event")
                .event("search_option_edit_profile_click")
                .param("source", entrySource)
                .report();
        openEditProfile();
    }

    private void openEditProfile()
    {
        Intent intent = new Intent(getContext(), EditProfileActivity.class);
        intent.putExtra("intent_tag_from_source", "add_douban_msg_guide_from_sort");
        getContext().startActivity(intent);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // A resume while visible is treated like becoming visible. The completeness bar, pending
        // reloads and the tab timer are therefore refreshed in both cases.
        if (!isHidden())
        {
            onHiddenChanged(false);
        }
    }

    public void setFromChatEntrance(boolean fromChatEntrance)
    {
        Logger.debug(TAG, "setIsFromChatEntrance:" + fromChatEntrance);
        isFromChatEntrance = fromChatEntrance;
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        if (!hidden)
        {
            // The completeness bar shows while the user's profile completeness is below the
            // configured search_limit_on_profile_degree value, and hides at or above it.
            if (UserManager.getInstance().getCurrentUser().getCompleteness() >= ResourceManager.getInstance(getContext()).getNumber
                    ("search_limit_on_profile_degree"))
            {
                mCompletenessView.setVisibility(View.GONE);
            }
            else
            {
                mCompletenessView.setVisibility(View.VISIBLE);
            }
            Logger.debug(TAG, "onHiddenChanged,mNeedFreshBaseInfoOnResume:" + needRefreshBaseInfo);
            // The flag is cleared before reloading so each stale mark leads to exactly one reload.
            if (needRefreshBaseInfo)
            {
                needRefreshBaseInfo = false;
                reloadBaseInfo();
            }
            // Restarts timing for the tab that is now on screen. The null check covers calls made
            // without a bound view.
            if (mSearchListPager != null) {
                currentPageIndex = mSearchListPager.getCurrentItem();
                pageEnterTime = SystemClock.elapsedRealtime();
            }
        }
        else
        {
            // Hiding ends the current tab's timing period. Passing -1 as the new index reports the
            // previous tab's time and leaves no tab being timed.
            int pre = currentPageIndex;
            currentPageIndex = -1;
            reportTopicDuration(pre, currentPageIndex);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        Logger.debug(TAG, "onActivityCreated");
        // initViews must run before initData. It creates searchListViews and the dialog holder,
        // and it needs getView(), which exists only after onCreateView.
        initViews();
        initData();
    }

    private void reloadBaseInfo()
    {
        // Returns to the loading state and asks SearchConfigManager to load. The outcome arrives
        // later as a SearchConfigEvent handled by OnCriteriaBaseInfoLoadEvent.
        pageState = PageState.loadingBaseInfo;
        SearchConfigManager.getInstance().ensureConfigLoaded();
        setProgressVisible(true);
    }

    private void initData()
    {
        Logger.debug(TAG, "initData");
        // 先确保搜索条件信息加载完成，再初始化后续view
        if (!SearchConfigManager.getInstance().isConfigReady())
        {
            reloadBaseInfo();
            return;
        }


        // A missing bundle, a missing entry or an empty category list all fall through to the
        // full-category path that asks the API.
        Bundle bundle = getArguments();
        ArrayList<TopicCategoryResponse.TopicCategoryModel> categories;
        // 判断不显示全部活动标签时
        if (bundle != null)
        {
            categories = (ArrayList<TopicCategoryResponse.TopicCategoryModel>) bundle.getSerializable(ARG_TOPIC_CATEGORY);
        } else {
            categories = null;
        }

        if (categories != null && categories.size() > 0)
        {
            isFullCategoryMode = false;

            // The argument list itself becomes the page list. A one-topic model built from its
            // first entry and marked selected produces the edit hint.
            topicCategories = categories;
            TopicCategoryResponse.TopicCategoryModel topicCategoryModel = categories.get(0);
            ChattingTopicListModel chattingTopicListModel = new ChattingTopicListModel();
            chattingTopicListModel.topics = new ArrayList<>();
            ChattingTopicListModel.ChattingTopicModel topicModel = new ChattingTopicListModel
                    .ChattingTopicModel();
            topicModel.name = topicCategoryModel.name;
            topicModel.selected = true;
            chattingTopicListModel.topics.add(topicModel);
            mTxtWhatIWant.setText(buildTopicHint(chattingTopicListModel, getString(R.string
                    .search_first_in_edit_hint)));
            if (!TextUtils.isEmpty(topicCategoryModel.title))
            {
                mTxtFragmentTitle.setText(topicCategoryModel.title);
            }
            // 隐藏活动列表
            mEventTabLayout.getLayoutParams().height = 0;
            mSearchCriteriaView.setBottomBgResource(R.drawable.search_criteria_love_bottom_bg);
            mBtnViewWannaDo.setVisibility(View.GONE);
            // Single-category mode skips the chatting-topic request and builds the pages straight
            // away.
            onCriteriaReady();
            mSearchCriteriaView.setIsFullCategoryMode(isFullCategoryMode);
            return;
        }

        // The full-category path runs in order: categories, then chatting topics, then pages. A
        // response is accepted only with status 0 and a non-null category list. Any other
        // response, or an error, closes the screen through showLoadFailure.
        ApiServiceLocator.getService().getTopicCategories().subscribe(addSubscription(new io.reactivex.observers.DisposableObserver<TopicCategoryResponse>()
        {
            @Override
            public void onNext(TopicCategoryResponse categories)
            {
                if (categories != null && categories.status == 0 && categories.categories != null)
                {
                    topicCategories = categories.categories;
                    loadChattingTopics();
                }
                else
                {
                    showLoadFailure();
                }
            }

            @Override
            public void onError(Throwable e)
            {
                showLoadFailure();
            }

            @Override
            public void onComplete()
            {
            }
        }));
    }

    /**
     * hint构建
     * <p>
     * 最多显示3个标签，标签数超过3个时追加省略文案
     */
    private SpannableString buildTopicHint(ChattingTopicListModel topicListModel, String format)
    {
        SpannableString hint;
        if (topicListModel != null && topicListModel.topics != null && !topicListModel.topics.isEmpty())
        {
            List<String> topics = new ArrayList<>();
            for (ChattingTopicListModel.ChattingTopicModel topic : topicListModel.topics)
            {
                if (topic.selected)
                {
                    topics.add(topic.name);
                }
            }

            // No selected topics, or no topic list at all, give an empty hint instead of a format
            // with an empty placeholder.
            if (topics.isEmpty())
            {
                hint = new SpannableString("");
            }
            else
            {
                StringBuilder builder = new StringBuilder();
                boolean showMore;
                int limit;
                // At most three selected names are joined with '、', and the third is cut to two
                // characters plus '…' when it is longer than three. For example, selected A, B,
                // Cdefg and D give 'A、B、Cd…' followed by the search_only_my_topic_omit text.
                if (3 < topics.size())
                {
                    limit = 3;
                    showMore = true;
                }
                else
                {
                    limit = topics.size();
                    showMore = false;
                }

                for (int i = 0; i < limit; i++)
                {
                    if (i != 0)
                    {
                        builder.append("、");
                    }
                    String name = topics.get(i);
                    if (i == 2 && name.length() > 3)
                    {
                        name = name.substring(0, 2) + "…";
                    }
                    builder.append(name);
                }
                if (showMore)
                {
                    builder.append(getString(R.string.search_only_my_topic_omit));
                }
                // The highlight starts where %s sits in the raw format and covers the joined names
                // plus any omit text. For example, format 'I want %s' with builder 'A、B' gives
                // start 7 and a span of 3 characters.
                final int start = format.indexOf("%s");
                hint = new SpannableString(String.format(format, builder));
                hint.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.primary_color)), start, start
                        + builder.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }
        else
        {
            hint = new SpannableString("");
        }

        return hint;
    }

    private void loadChattingTopics()
    {
        // 如果是全部分类, 加载topic
        ApiServiceLocator.getService().getChattingTopics().subscribe(addSubscription(new io.reactivex.observers.DisposableObserver<ChattingTopicListModel>()
        {
            @Override
            public void onNext(ChattingTopicListModel topicList)
            {
                // Both hints come from the same topic list with different formats. onCriteriaReady
                // runs only from onComplete, which RxJava never calls after onError, so a failed
                // request never builds the pages.
                onlyMyTopicHint = buildTopicHint(topicList, getString(R.string
                        .search_only_my_topic));
                mTxtWhatIWant.setText(buildTopicHint(topicList, getString(R.string.search_first_in_edit_hint)));
            }

            @Override
            public void onError(Throwable e)
            {
                showLoadFailure();
            }

            @Override
            public void onComplete()
            {
                onCriteriaReady();
            }
        }));
    }

    /**
     * Every loading failure ends the same way: a toast, the closing state, and the activity's back
     * handling.
     */
    private void showLoadFailure()
    {
        Toast.makeText(getContext(), "获取搜索条件信息失败", Toast.LENGTH_LONG).show();
        pageState = PageState.closing;
        clickBackToMain(mTxtBackToMain);
    }

    /**
     * Pages are built before the recorder is loaded. The posted work in initCriteriaRecorder
     * enters edit mode or list mode, and both read the list pager and the tab counts.
     */
    private void onCriteriaReady()
    {
        needRefreshBaseInfo = false;
        prepareListPages();
        initCriteriaRecorder();
    }

    /**
     * People count per tab, indexed like topicCategories. A value of -1 means not yet known, which
     * makes updateTabCount fetch it.
     */
    private int[] tabPeopleCounts;
    private void prepareListPages()
    {
        // Stops when detached or when no categories have arrived.
        if (isDetached() || topicCategories == null)
            return;

        // For example, five server categories become seven tabs, with getAll() at index 0 and
        // getOthers() at index 6, so tabPeopleCounts gets length 7.
        if (isFullCategoryMode)
        {
            topicCategories.add(0, StableTopicCategory.getAll());
            topicCategories.add(StableTopicCategory.getOthers());
        }

        tabPeopleCounts = new int[topicCategories.size()];
        resetTabCounts();
        setupTopicPages();
    }

    private void hideWhatIWantHint()
    {
        mTxtWhatIWant.setVisibility(View.GONE);
    }

    /**
     * A count whose index falls outside the array is dropped. A stored count is shown only when
     * its tab is the one on screen, so a late reply for a tab the user has left only updates the
     * cache.
     */
    public void onTabCountUpdated(int tabIdx, int count)
    {
        if (tabIdx >= 0 && tabIdx < tabPeopleCounts.length)
            tabPeopleCounts[tabIdx] = count;

        if (tabIdx == mSearchListPager.getCurrentItem()) {
            setCountAnimating(false);
            updatePeopleCount(count);
        }
    }

    /**
     * Marks every tab's count unknown. It is called whenever the criteria change, so counts for
     * old criteria are never shown again.
     */
    public void resetTabCounts()
    {
        if (topicCategories != null)
            for (int i = 0; i < topicCategories.size(); i++)
                tabPeopleCounts[i] = -1;
    }

    /**
     * 设置活动tab及其自定义view
     */
    private void setupTabLayout()
    {
        // setupWithViewPager creates one tab per adapter page, so the pager adapter must already
        // be set. The custom views are then attached by matching index.
        mEventTabLayout.removeAllTabs();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        mEventTabLayout.setupWithViewPager(mSearchListPager);

        for (int i = 0; i < topicCategories.size(); i++)
        {
            TabLayout.Tab tab = mEventTabLayout.getTabAt(i);
            if (tab != null)
            {
                tab.setCustomView(createTabView(inflater, topicCategories.get(i)));
            }
        }

        // Posted so the current tab is selected again after layout, once the custom views are in
        // place.
        mEventTabLayout.post(new Runnable()
        {
            @Override
            public void run()
            {
                mEventTabLayout.getTabAt(mEventTabLayout.getSelectedTabPosition()).select();
            }
        });
    }

    /**
     * The selected marker follows the category's own selected flag, not the current tab.
     */
    private View createTabView(LayoutInflater inflater, TopicCategoryResponse.TopicCategoryModel categoryModel)
    {
        View tab = inflater.inflate(R.layout.view_search_event_tab, null);
        ((TextView) tab.findViewById(R.id.txt_event_name)).setText(categoryModel.name);
        UriStatusImageView icon = (UriStatusImageView) tab.findViewById(R.id.img_icon);
        icon.setNormalDrawableUrl(categoryModel.unselected_url);
        icon.setSelectedDrawableUrl(categoryModel.selected_url);
        icon.loadNormal();
        ImageView selectTag = (ImageView) tab.findViewById(R.id.img_i_selected);
        if (categoryModel.selected)
        {
            selectTag.setVisibility(View.VISIBLE);
        }
        else
        {
            selectTag.setVisibility(View.GONE);
        }

        // For StableTopicCategory entries a local icon resource is set after loadNormal, replacing
        // the URL-based normal image.
        if (categoryModel instanceof StableTopicCategory)
        {
            icon.setImageResource(((StableTopicCategory) categoryModel).iconId);
        }

        return tab;
    }

    private void initCriteriaRecorder()
    {
        Logger.debug(TAG, "initCriteriaRecorder");
        // A recorder kept from an earlier load is reused. Otherwise the stored default is loaded,
        // and a new default is created if nothing is stored.
        if (criteriaRecorder == null)
        {
            criteriaRecorder = SearchCriteriaRecorder.loadDefaultRecorder();
        }
        if (criteriaRecorder == null)
        {
            criteriaRecorder = SearchCriteriaRecorder.createDefaultRecorder();
        }

        // Defaults to true when the preference was never written for this user.
        isFirstIn = PreferenceHelper.get(UserManager.getInstance().getUserId()).getBoolean
                (IS_FIRST_CLICK_KEY, true);
        if (isFirstIn)
        {
            mSearchCriteriaView.setCountVisible(View.GONE);
            // Both branches post their work so it runs after the current layout pass. First-time
            // users enter edit mode with the entry source humanSearchEntry; everyone else goes
            // straight to the list with the criteria applied.
            mSearchCriteriaView.post(new Runnable()
            {
                @Override
                public void run()
                {
                    mTxtWhatIWant.setVisibility(View.VISIBLE);
                    showMessage("humanSearchEntry");
                }
            });
        }
        else
        {
            getView().post(new Runnable()
            {
                @Override
                public void run()
                {
                    exitEditMode(true);
                }
            });
        }
    }

    private SearchActivityGuideDialog sortDialog;

    @Override
    public void onCriteriaSelected(SearchCriteria criteria)
    {

    }

    private boolean isFirstIn = false;
    private boolean isWannaDoVisible = true;


    /**
     * Slides the wanna-do button back from 86 dp to the right over 500 ms. The visible flag makes
     * repeated runs do nothing, and the detach check avoids the dp conversion without a context.
     */
    private Runnable showWannaDoRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            if (isWannaDoVisible)
            {
                return;
            }
            isWannaDoVisible = true;
            if (!isDetached() && getContext() != null)
            {
                int dpTranslationX = DisplayUtils.dp2px(getContext(), 86);
                ObjectAnimator translate = ObjectAnimator.ofFloat(mBtnViewWannaDo, "translationX", dpTranslationX, 0);
                translate.setDuration(500);
                translate.start();
            }
        }
    };

    private boolean hasLoadedCategories = false;

    private void initViews()
    {
        viewHolderFactory = new FastSearchViewFactory(getActivity());
        // The full-screen dialog host is created on the view's root view and removed again in
        // onDestroyView.
        dialogHolder = FullScreenDialogHolder.create((ViewGroup) getView().getRootView());
        dialogHolder.setCloseListener(dialogDismissListener);
        searchListViews = new ArrayList<>();
        setupCriteriaLayoutListener();
        attachDispatchListener();

        sortController = new SortController(getContext(), this);

        // The compact topic title starts invisible and only fades in when the header is hidden.
        mTxtActivityTitle.setAlpha(0.0f);
    }


    /**
     * A value of -1 means no tab is being timed, for example while the fragment is hidden or after
     * its view is destroyed.
     */
    private int currentPageIndex = -1;
    /**
     * SystemClock.elapsedRealtime() value at which the current tab's timing period started.
     */
    private long pageEnterTime;

    ViewPager.OnPageChangeListener topicPageChangeListener = new ViewPager.OnPageChangeListener()
    {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {

        }

        @Override
        public void onPageSelected(int position)
        {
            Logger.debug(TAG, "onPageSelected:" + position);
            // Each page change first closes the previous tab's timing period and starts a new one,
            // then reports the tab click.
            int pre = currentPageIndex;
            currentPageIndex = position;
            reportTopicDuration(pre, currentPageIndex);
            SearchListView listView = null;
            if (searchListViews != null && searchListViews.size() > position)
            {
                listView = searchListViews.get(position);
                // An empty id is reported when the page has no category.
                String tabId = "";
                if (null != listView.getTopicCategory()) {
                    tabId = String.valueOf(listView.getTopicCategory().id);
                }
                ReportManager.getInstance()
                        .newBuilder()
                        .event("search_list_topic_tag_click")
                        .category("search_event")
                        .param("topic_type_id", tabId)
                        .report();
            }

            // The newly visible list is told it is shown, and its category name becomes the
            // compact title. Its count is then shown from the cache or fetched, and
            // setLoading(false) puts the header back without animation.
            if (listView != null)
            {
                listView.onShow();
                mTxtActivityTitle.setText(listView.getTopicCategory().name);
            }
            updateTabCount(position);
            setLoading(false);
        }

        @Override
        public void onPageScrollStateChanged(int state)
        {

        }
    };

    private void setupTopicPages()
    {
        searchListViews.clear();
        mSearchListPager.removeAllViews();
        SearchFilter.SearchFilterBuilder searchFilterBuilder = new SearchFilter.SearchFilterBuilder();
        // All pages share one filter. Single-category mode asks for online users only, and
        // full-category mode asks for users with photos.
        searchFilterBuilder.onlineOnly(!isFullCategoryMode);
        searchFilterBuilder.withPhoto(isFullCategoryMode);
        SearchFilter searchFilter = searchFilterBuilder.build();
        for (TopicCategoryResponse.TopicCategoryModel categoryModo : topicCategories)
        {
            SearchListView listView = new SearchListView(getContext(), searchFilter);
            listView.setTargetCategory(categoryModo);
            listView.setSearchParentView(this);
            // Every page starts with its hide status set, and only the first is cleared to match
            // the pager's initial page 0.
            listView.setHideStatus(true);
            searchListViews.add(listView);
        }
        // At least one category exists at this point: full mode adds two entries, and single mode
        // requires a non-empty argument list.
        searchListViews.get(0).setHideStatus(false);
        mTxtActivityTitle.setText(searchListViews.get(0).getTopicCategory().name);
        mSearchListPager.setAdapter(new PagerAdapter()
        {
            @Override
            public int getCount()
            {
                return topicCategories.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object)
            {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position)
            {
                // Pages are the prebuilt list views themselves, and destroyItem only detaches
                // them. A list therefore keeps its state when the pager adds it again.
                SearchListView v = searchListViews.get(position);
                container.addView(v);
                return v;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object)
            {
                container.removeView((View)object);
            }
        });
        // Removing before adding keeps exactly one listener when pages are rebuilt after a reload.
        mSearchListPager.removeOnPageChangeListener(topicPageChangeListener);
        mSearchListPager.addOnPageChangeListener(topicPageChangeListener);
        // Posted so timing and selection restart at page 0 after the adapter has been applied.
        mSearchListPager.post(new Runnable() {
            @Override
            public void run() {
                currentPageIndex = 0;
                pageEnterTime = SystemClock.elapsedRealtime();
                mSearchListPager.setCurrentItem(0);
            }
        });
        setupTabLayout();
    }

    /**
     * An unknown count (-1) triggers a fetch through refreshParent. A cached count stops the count
     * animation and is shown at once.
     */
    public void updateTabCount(int index)
    {
        if (tabPeopleCounts[index] < 0) {
            refreshParent();
        } else {
            setCountAnimating(false);
            updatePeopleCount(tabPeopleCounts[index]);
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        FragmentActivity activity = getActivity();
        // When hosted by MainActivity, the main tab bar is restored and the activity removes this
        // fragment's class from its records.
        if (activity != null && activity instanceof MainActivity)
        {
            setBottomBarVisible(false);
            ((MainActivity) activity).removeFragment(getClass());
        }
        // The dialog host lives on the root view outside this fragment's view, so it has to be
        // removed explicitly.
        dialogHolder.removeFromParent();
        // Closes the open timing period so the last tab's time is reported.
        int pre = currentPageIndex;
        currentPageIndex = -1;
        reportTopicDuration(pre, currentPageIndex);
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // Clears the progress state shown through the activity's status bar.
        setProgressVisible(false);
    }


    /**
     * Watches raw vertical movement on the content area. Each 100 px of downward travel shows the
     * header and each 100 px upward hides it, measured from the last trigger point. For example, a
     * finger moving from 500 to 620 px shows the header and moves the baseline to 620.
     */
    private ListenOnDispatchLayout.TouchEventListener dispatchTouchListener = new
            ListenOnDispatchLayout.TouchEventListener()
    {
        float lastRawY = 0;

        @Override
        public void onEvent(MotionEvent motionEvent)
        {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
            {
                lastRawY = motionEvent.getRawY();
            }
            else
            {
                float delta = motionEvent.getRawY() - lastRawY;
                if (Math.abs(delta) > 100)
                {
                    if (delta > 0)
                    {
                        setLoading(true);
                    }
                    else
                    {
                        setSearchEnabled(true);
                    }
                    lastRawY = motionEvent.getRawY();
                }
            }
        }
    };

    private void attachDispatchListener()
    {
        mFlContentContainer.setListener(dispatchTouchListener);
    }

    /**
     * Used while an edit page is shown so that dragging there does not slide the header.
     */
    private void detachDispatchListener()
    {
        mFlContentContainer.setListener(null);
    }

    private void setupCriteriaLayoutListener()
    {
        mSearchCriteriaView.setSearchParentView(this);

        mSearchCriteriaView.addOnLayoutChangeListener(new View.OnLayoutChangeListener()
        {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                                       int oldRight, int oldBottom)
            {
                // While the criteria view is expanded to show all, its bottom is ignored, so the
                // expanded size never changes the content area's top padding.
                if (!mSearchCriteriaView.isShowAll() && bottom != oldBottom)
                {
                    // 筛选模块 高度变化 修正内容区的padding
                    mFlContentContainer.setPadding(0, bottom, 0, 0);
                }
            }
        });
    }

    /**
     * Events that arrive while hidden or without a view are deferred through needRefreshBaseInfo.
     * A refresh event restarts initData only in the loading state, and a refresh in any other
     * state is ignored. Any non-refresh event counts as a load failure and closes the screen.
     */
    @Subscribe
    public void OnCriteriaBaseInfoLoadEvent(SearchConfigManager.SearchConfigEvent event)
    {
        if (event == null)
        {
            return;
        }

        // 不可见 则设标志位，等待显示时再处理
        if (isHidden() || getView() == null)
        {
            needRefreshBaseInfo = true;
            return;
        }

        Logger.debug(TAG, "OnCriteriaBaseInfoLoadEvent:" + event.isRefresh());

        if (event.isRefresh() && pageState == PageState.loadingBaseInfo)
        {
            initData();
            setProgressVisible(false);
        }
        else if (!event.isRefresh())
        {
            showLoadFailure();
        }
    }

    /**
     * A list that stops scrolling brings the wanna-do button back after a delay; any other scroll
     * state hides it at once.
     */
    @Override
    public void onListStateChanged(int state)
    {
        if (state == RecyclerView.SCROLL_STATE_IDLE)
        {
            scheduleWannaDoShow();
        }
        else
        {
            hideWannaDo();
        }
    }

    @Override
    public void setTopColor(int normalColor)
    {
        mSearchCriteriaView.setBottomBgColor(normalColor);
    }

    /**
     * Any pending show is cancelled first, so only an idle state that lasts 2 s brings the button
     * back.
     */
    private void scheduleWannaDoShow()
    {
        mBtnViewWannaDo.removeCallbacks(showWannaDoRunnable);
        mBtnViewWannaDo.postDelayed(showWannaDoRunnable, 2000);
    }

    /**
     * Cancelling the pending show first keeps the button from reappearing mid-scroll; the flag
     * stops repeated slide-out animations.
     */
    private void hideWannaDo()
    {
        mBtnViewWannaDo.removeCallbacks(showWannaDoRunnable);
        if (isWannaDoVisible)
        {
            isWannaDoVisible = false;
            int dpTranslationX = DisplayUtils.dp2px(getContext(), 86);
            ObjectAnimator translate = ObjectAnimator.ofFloat(mBtnViewWannaDo, "translationX", 0, dpTranslationX);
            translate.setDuration(500);
            translate.start();
        }
    }

    /**
     * Forwards the visibility to the activity's status bar handling, and only when the host is a
     * BaseActivity.
     */
    public void setProgressVisible(boolean visible)
    {
        if (getActivity() != null && getActivity() instanceof BaseActivity)
        {
            ((BaseActivity) getActivity()).onStatusBarChanged(visible);
        }
    }

    @OnClick(R.id.txt_back_to_main)
    public void clickBackToMain(View view)
    {
        getActivity().onBackPressed();
    }

    @OnClick(R.id.img_search_back_main)
    public void clickBackToMainImg(View view)
    {
        getActivity().onBackPressed();
    }

    @OnClick(R.id.txt_back_to_list)
    public void clickBackToList(View view)
    {
        confirmCancelEdit();
    }

    @OnClick(R.id.txt_submit_edit)
    public void clickSubmitToList(View view)
    {
        ReportManager.getInstance()
                .newBuilder()
                .category("search_event")
                .event("search_option_start_search_click")
                .param("source", entrySource)
                .report();
        // Posts a close event for the want-to-do page, then leaves edit mode keeping the edited
        // criteria.
        EventBusUtils.post(new WantToDoActivity.CloseEvent());
        exitEditMode(true);
    }

    @OnClick(R.id.txt_sort_type)
    public void clickSortType()
    {
        sortController.showPopup();
    }

    /**
     * Pushes the current recorder to whichever pages are active: both edit pages in edit mode,
     * otherwise every list view, and the criteria view in all cases. Ending with onSearchResult
     * marks all tab counts unknown and fetches the current one.
     */
    @Override
    public void showProgress()
    {
        // 编辑模式下刷新编辑页，否则刷新列表页
        if (pageState == PageState.editMode)
        {
            if (completeSearchHolder != null)
            {
                completeSearchHolder.onSearchResult(criteriaRecorder);
            }
            if (fastSearchHolder != null)
            {
                fastSearchHolder.onSearchResult(criteriaRecorder);
            }
        }
        else if (searchListViews != null)
        {
            for (SearchListView view : searchListViews)
            {
                view.onSearchResult(criteriaRecorder);
            }
        }
        mSearchCriteriaView.onSearchResult(criteriaRecorder);
        onSearchResult(criteriaRecorder);
    }

    /**
     * 进入完整模式
     */
    public void showCompleteSearchEdit()
    {
        // Enters edit mode only once; switching between the two edit pages keeps the same working
        // copy.
        if (pageState != PageState.editMode){
            enterEditMode();
        }

        // Edit pages are created on first use. The complete page is index 1 and the fast page
        // index 0, which is why the tab indicator uses 1 here and 0 in showFastSearchEdit.
        ensureEditPagesInitialized();
        mEditCriteriaPager.setVisibility(View.VISIBLE);
        mEditCriteriaPager.setCurrentItem(editPages.indexOf(completeSearchHolder));
        mSearchListPager.setVisibility(View.GONE);
        // Header drag gestures are turned off while editing.
        detachDispatchListener();
        mEditFragmentTablayout.setCurrentIndex(1);
    }

    /**
     * 进入快速模式
     */
    public void showFastSearchEdit()
    {
        if (pageState != PageState.editMode){
            enterEditMode();
        }

        ensureEditPagesInitialized();
        mEditCriteriaPager.setVisibility(View.VISIBLE);
        mEditCriteriaPager.setCurrentItem(editPages.indexOf(fastSearchHolder));
        mSearchListPager.setVisibility(View.GONE);
        detachDispatchListener();
        mEditFragmentTablayout.setCurrentIndex(0);
    }

    /**
     * Only in edit mode, it asks MainActivity to look up the fragment for its current tab; the
     * result is not used here.
     */
    @Override
    public void onFirstShow()
    {
        super.onFirstShow();
        if (pageState == PageState.editMode && getActivity() instanceof MainActivity)
        {
            MainActivity activity = (MainActivity) getActivity();
            activity.findFragment(activity.getCurrentTab());
        }
    }

    /**
     * Entry source given to showMessage; every search-option report sends it.
     */
    private String entrySource = "";

    /**
     * 进入编辑模式
     */
    @Override
    public void showMessage(String enterSource)
    {
        // Enters edit mode on the fast page and records the entry source for reports. A call while
        // already editing returns early, so the first entry source is kept.
        Logger.debug(TAG, "showEditMode");
        if (pageState == PageState.editMode)
        {
            return;
        }
        ReportManager.reportHumanFilterPage(enterSource);
        entrySource = enterSource;
        showFastSearchEdit();
        setLoading(false);
        mBtnViewWannaDo.setVisibility(View.GONE);
    }

    private void buildDefaultHint()
    {
        // Shows the sort guide after the next layout when the category list is null or has more
        // than one entry; one or zero entries show nothing.
        if (topicCategories == null || topicCategories.size() > 1)
        {
            mEditFragmentTablayout.post(new Runnable()
            {
                @Override
                public void run()
                {
                    showSortDialog();
                }
            });
        }
    }

    public void exitEditMode(boolean showResult)
    {
        // Coming from chat, the guide is deferred by a post and isFirstIn is captured first,
        // because enterListMode below can clear it before the posted code runs. The other branch
        // calls buildDefaultHint before enterListMode for the same reason.
        if (isFromChatEntrance)
        {
            isFromChatEntrance = false;
            final boolean wasFirstIn = isFirstIn;
            mEditFragmentTablayout.post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (isDetached() || getContext() == null)
                    {
                        return;
                    }
                    // 使用新tab提供的信息建造提示浮层
                    if (wasFirstIn)
                    {
                        buildDefaultHint();
                    }
                }
            });
        }
        else if (isFirstIn)
        {// 使用新tab提供的信息建造提示浮层
            buildDefaultHint();
        }
        // When already in list mode, state and criteria stay as they are and only the visibility
        // below is applied again.
        if (pageState != PageState.listMode)
        {
            enterListMode(showResult);
        }
        attachDispatchListener();
        mEditCriteriaPager.setVisibility(View.GONE);
        mSearchListPager.setVisibility(View.VISIBLE);
        // The event tabs and the wanna-do button appear only in full-category mode.
        mEventTabLayout.setVisibility(isFullCategoryMode? View.VISIBLE : View.GONE);

        if (isFullCategoryMode)
        {
            mBtnViewWannaDo.setVisibility(View.VISIBLE);
        }
        setBottomBarVisible(true);
    }

    @Override
    public FullScreenDialogHolder getDialogHolder()
    {
        return dialogHolder;
    }

    @OnClick(R.id.txt_tab_fast_search)
    public void clickFastSearch(View view)
    {
        ReportManager.getInstance()
                .newBuilder()
                .category("search_event")
                .event("search_option_default_search_click")
                .param("source", entrySource)
                .report();
        showFastSearchEdit();
    }

    @OnClick(R.id.txt_tab_complete_search)
    public void clickCompleteSearch(View view)
    {
        ReportManager.getInstance()
                .newBuilder()
                .category("search_event")
                .event("search_option_entire_search_click")
                .param("source", entrySource)
                .report();
        showCompleteSearchEdit();
    }

    /**
     * 显示头部区域
     */
    @Override
    public void setLoading(boolean isUserMoveDown)
    {

        // Shows the header. A gesture-driven call returns early when the header is already shown,
        // while a direct call always resets the layout.
        if (isHeaderShown && isUserMoveDown)
        {
            // 头部已经显示 且 用户下拉  直接return
            return;
        }
        Logger.debug(TAG, "showHeaderArea:" + isUserMoveDown);
        isHeaderShown = true;

        // venter is the criteria view's resting top margin: just below the title in edit mode, and
        // below the title and event tabs otherwise.
        final int venter;
        if (pageState == PageState.editMode)
        {
            venter = mTitleArea.getHeight();
        }
        else
        {
            venter = mEventTabLayout.getHeight() + mTitleArea.getHeight();
        }

        // The gesture path animates the top margin from venter minus upDistance up to venter over
        // 600 ms. For example, a 100 px title, 80 px tabs and a 200 px criteria view give venter
        // 180 and upDistance 280, so the margin moves from -100 to 180. The criteria view's alpha
        // formula stays at or below zero for the first half.
        if (isUserMoveDown)
        {
            final float upDistance = mSearchCriteriaView.getHeight() + mEventTabLayout.getHeight();
            final int sVenter = venter;
            mSearchCriteriaView.setVisibility(View.VISIBLE);
            Animation translate = new Animation()
            {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t)
                {
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mSearchCriteriaView.getLayoutParams();
                    params.topMargin = sVenter - (int) (upDistance - upDistance * interpolatedTime);
                    mSearchCriteriaView.setAlpha(2 * (interpolatedTime - 0.5f));
                    mEventTabLayout.setAlpha(interpolatedTime);
                    mTxtActivityTitle.setAlpha(1 - interpolatedTime);
                    mTxtFragmentTitle.setAlpha(interpolatedTime);
                    mSearchCriteriaView.setLayoutParams(params);
                }
            };
            translate.setAnimationListener(new Animation.AnimationListener()
            {
                @Override
                public void onAnimationStart(Animation animation)
                {
                    mSearchCriteriaView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation)
                {
                }

                @Override
                public void onAnimationRepeat(Animation animation)
                {
                }
            });
            translate.setDuration(600);
            mSearchCriteriaView.startAnimation(translate);

            // Sets the start position at once so the layout begins where the animation's first
            // frame places the view.
            final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mSearchCriteriaView.getLayoutParams();
            params.topMargin = (int) (venter - upDistance + 1);
            mSearchCriteriaView.setLayoutParams(params);
        }
        else
        {
            // The direct path puts every view straight into the shown state.
            final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mSearchCriteriaView.getLayoutParams();
            params.topMargin = venter;
            mSearchCriteriaView.setLayoutParams(params);
            mSearchCriteriaView.setAlpha(1.0f);
            mEventTabLayout.setAlpha(1.0f);
            mTxtActivityTitle.setAlpha(0.0f);
            mTxtFragmentTitle.setAlpha(1.0f);
            mSearchCriteriaView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏头部区域
     */
    @Override
    public void setSearchEnabled(boolean isUserMoveUp)
    {
        // Hides the header. A gesture-driven call returns early when the header is already hidden.
        if (!isHeaderShown && isUserMoveUp)
        {
            return;
        }
        isHeaderShown = false;
        Logger.debug(TAG, "hideHeadArea:" + isUserMoveUp);
        // upDistance is negative: minus the criteria view's height and the tab row's height.
        final float upDistance = -mSearchCriteriaView.getHeight() - mEventTabLayout.getHeight();
        final int venter;
        if (pageState == PageState.editMode)
        {
            venter = mTitleArea.getHeight();
        }
        else
        {
            venter = mEventTabLayout.getHeight() + mTitleArea.getHeight();
        }
        // The gesture path moves the top margin from venter to venter plus upDistance over 600 ms
        // and sets the criteria view GONE when the animation ends. With the numbers above it moves
        // from 180 to -100, and the criteria view's alpha reaches zero halfway through.
        if (isUserMoveUp)
        {
            final int sVenter = venter;
            Animation translate = new Animation()
            {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t)
                {
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mSearchCriteriaView.getLayoutParams();
                    params.topMargin = (int) (sVenter + upDistance * interpolatedTime);
                    mSearchCriteriaView.setAlpha(1 - 2 * interpolatedTime);
                    mEventTabLayout.setAlpha(1 - interpolatedTime);
                    mTxtActivityTitle.setAlpha(interpolatedTime);
                    mTxtFragmentTitle.setAlpha(1 - interpolatedTime);
                    mSearchCriteriaView.setLayoutParams(params);
                }
            };
            translate.setAnimationListener(new Animation.AnimationListener()
            {
                @Override
                public void onAnimationStart(Animation animation)
                {
                }

                @Override
                public void onAnimationEnd(Animation animation)
                {
                    mSearchCriteriaView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation)
                {
                }
            });
            translate.setDuration(600);
            mSearchCriteriaView.startAnimation(translate);
        }
        else
        {
            // The direct path sets the margin to upDistance itself and hides everything at once.
            final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mSearchCriteriaView.getLayoutParams();
            params.topMargin = (int) upDistance;
            mSearchCriteriaView.setLayoutParams(params);
            mSearchCriteriaView.setAlpha(0.0f);
            mEventTabLayout.setAlpha(0.0f);
            mTxtActivityTitle.setAlpha(1.0f);
            mTxtFragmentTitle.setAlpha(0.0f);
            mSearchCriteriaView.setVisibility(View.GONE);
        }
    }

    @Override
    public SearchCriteriaRecorder getSearchResult()
    {
        return criteriaRecorder;
    }

    /**
     * An enabled criterion opens in the full-screen dialog through a view holder. A locked one
     * shows a dialog whose confirm button opens profile editing.
     */
    @Override
    public void showCriteria(SearchCriteria criteria)
    {
        if (criteria.isEnabled())
        {
            CriteriaViewHolder holder = createCriteriaItemView(criteria);
            dialogHolder.setContentView(holder.getItemView());
            dialogHolder.setTitle(criteria.getTitle(getContext()));
            dialogHolder.show();
        }
        else
        {
            CommonDialog criteriaUnlockDialog = new CommonDialog(getContext());
            criteriaUnlockDialog.setTitle(getString(R.string.criteria_limit2_dialog_title, criteria.getDisplayTitle(getContext())));
            criteriaUnlockDialog.setMessage(getString(R.string.criteria_limit2_dialog_content));
            criteriaUnlockDialog.setConfirmText(getString(R.string.criteria_limit2_dialog_ok));
            criteriaUnlockDialog.setCancelText(getString(R.string.criteria_limit2_dialog_cancel));
            criteriaUnlockDialog.setConfirmListener(new CommonDialog.ConfirmListener()
            {
                @Override
                public void onClick()
                {
                    openEditProfile();
                }
            });
            criteriaUnlockDialog.show();

        }
    }

    /**
     * Shows the given text on the sort label, while getKeyword reads the sort type from the sort
     * controller, not from the label.
     */
    @Override
    public void setKeyword(String keyword)
    {
        mTxtSort.setText(keyword);
    }

    @Override
    public String getKeyword()
    {
        return sortController.getSortType();
    }

    /**
     * Pushes the recorder to every list view only, leaving counts and edit pages untouched.
     */
    @Override
    public void hideProgress()
    {
        if (searchListViews == null)
        {
            return;
        }

        for (SearchListView view : searchListViews)
        {
            view.onSearchResult(criteriaRecorder);
        }

    }

    /**
     * Returns null until the chatting topics have loaded, and always null in single-category mode.
     */
    @Override
    public SpannableString getHint()
    {
        return onlyMyTopicHint;
    }

    public void showBottomArea()
    {
        // Hides the main tab bar first and slides the search bottom area in once that finishes;
        // outside MainActivity nothing happens.
        if (getActivity() instanceof MainActivity)
        {
            ((MainActivity) getActivity()).hideTabBar(new Runnable()
            {
                @Override
                public void run()
                {
                    showBottomAreaAnimated();
                }
            }, null);
        }
    }

    /**
     * Both branches end with the main tab bar shown. True first slides the search bottom area out
     * and shows the bar when that ends; false shows the bar at once and leaves the bottom area as
     * it is.
     */
    public void setBottomBarVisible(boolean visibility)
    {
        if (visibility)
        {
            hideBottomAreaAnimated(new Runnable()
            {
                @Override
                public void run()
                {
                    if (getActivity() instanceof MainActivity)
                    {
                        ((MainActivity) getActivity()).showTabBar((Runnable) null, null);
                    }
                }
            });
        }
        else
        {
            if (getActivity() instanceof MainActivity)
            {
                ((MainActivity) getActivity()).showTabBar((Runnable) null, null);
            }
        }
    }

    /**
     * Slides up from an offset equal to its full height down to 0 over 200 ms.
     */
    private void showBottomAreaAnimated()
    {
        mBottomArea.setVisibility(View.VISIBLE);
        ObjectAnimator anim = ObjectAnimator.ofFloat(mBottomArea, "translationY", getResources().getDimension(R.dimen
                .search_bottom_bar_height), 0);
        anim.setDuration(200);
        anim.start();
    }

    /**
     * onEnd runs whether the slide finishes or is cancelled, so the follow-up always happens; it
     * must not be null.
     */
    private void hideBottomAreaAnimated(final Runnable onEnd)
    {
        ObjectAnimator anim = ObjectAnimator.ofFloat(mBottomArea, "translationY", 0, getResources().getDimension
                (R.dimen.search_bottom_bar_height));
        anim.setDuration(200);
        anim.addListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {

            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                onEnd.run();
                mBottomArea.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation)
            {
                onEnd.run();
                mBottomArea.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animation)
            {

            }
        });
        anim.start();
    }

    private void enterEditMode()
    {
        pageState = PageState.editMode;
        // The active recorder is kept as savedCriteria and edits go to a copy, so cancelling can
        // restore the untouched original.
        savedCriteria = criteriaRecorder;
        criteriaRecorder = criteriaRecorder.copy();
        mSearchCriteriaView.changeToEditModel();
        // showProgress pushes the copy to the pages and starts a count fetch for it.
        showProgress();
        mTxtBackToList.setText(isFirstIn ? R.string.search_people_back_first_in : R.string.search_back_to_list);
        mTxtBackToList.setVisibility(View.VISIBLE);
        mTxtBackToMain.setVisibility(View.GONE);
        mImgBackToMain.setVisibility(View.GONE);
        mTxtSubmitToList.setVisibility(View.VISIBLE);
        mTxtSort.setVisibility(View.GONE);
        mImgSort.setVisibility(View.GONE);
        mSearchCriteriaView.setEditButtonVisibility(View.GONE);
        // 隐藏活动tab
        mEventTabLayout.setVisibility(View.GONE);
        showBottomArea();
        // The criteria view sits right under the title because the event tabs are hidden in this
        // mode.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mSearchCriteriaView.getLayoutParams();
        params.topMargin = mTitleArea.getHeight();
        mSearchCriteriaView.setLayoutParams(params);
    }

    private void enterListMode(boolean showResult)
    {
        pageState = PageState.listMode;
        mTxtBackToList.setVisibility(View.GONE);
        mTxtSubmitToList.setVisibility(View.GONE);
        mTxtBackToMain.setVisibility(View.VISIBLE);
        mImgBackToMain.setVisibility(View.VISIBLE);
        mTxtSort.setVisibility(View.VISIBLE);
        mImgBackToMain.setVisibility(View.VISIBLE);
        mImgSort.setVisibility(View.VISIBLE);
        mSearchCriteriaView.setEditButtonVisibility(View.VISIBLE);
        hideWhatIWantHint();
        // Applying the result marks the first visit done both in memory and in preferences.
        // Cancelling swaps the saved recorder back instead.
        if (showResult)
        {
            if (isFirstIn)
            {
                isFirstIn = false;
                PreferenceHelper.get(UserManager.getInstance().getUserId()).putBoolean
                        (IS_FIRST_CLICK_KEY, false);
            }
        }
        else
        {
            criteriaRecorder = savedCriteria;
        }

        // updateTabCount shows or fetches the current tab's count. showProgress then pushes the
        // chosen recorder out, which resets the tab counts and fetches again.
        updateTabCount(mSearchListPager.getCurrentItem());
        showProgress();
        savedCriteria = null;
        mSearchCriteriaView.changeToListModel();
        setLoading(false);
    }

    private CriteriaViewHolder createCriteriaItemView(SearchCriteria criteria)
    {
        CriteriaViewHolder holder = viewHolderFactory.createViewHolder(criteria);
        // The holder edits a copy of the criterion, so closing the dialog without a click leaves
        // the recorder unchanged.
        holder.setCriteria(criteria.copyCriteria());
        holder.setCriteriaListener(new CriteriaViewHolder.CriteriaViewHolderListener()
        {
            @Override
            public void onViewHolderClicked(CriteriaViewHolder holder)
            {
                // Only a click from the holder whose view is currently the dialog content is
                // recorded, refreshed and closed.
                if (getDialogHolder().getContentView() == holder.getItemView())
                {
                    criteriaRecorder.record(holder.getCriteria());
                    showProgress();
                    dialogHolder.hide();
                }
            }

            @Override
            public void onCriteriaSelected(SearchCriteria criteria)
            {

            }
        });
        holder.getItemView().setTag(holder);
        return holder;
    }

    private void ensureEditPagesInitialized()
    {
        // Built once, the first time an edit page is needed, detected by the pager having no
        // adapter. Page order is fast search first, then complete search.
        if (mEditCriteriaPager.getAdapter() == null)
        {
            editPages = new ArrayList<>();

            fastSearchHolder = FastSearchView.create(getActivity());
            fastSearchHolder.setListener(this);
            editPages.add(fastSearchHolder);

            completeSearchHolder = CompleteSearchViewHolder.create(getActivity());
            completeSearchHolder.setListener(this);
            editPages.add(completeSearchHolder);

            editPagerAdapter = new PagerAdapter() {
                @Override
                public Object instantiateItem(ViewGroup container, int position)
                {
                    HasRootView pageView = editPages.get(position);
                    // A page view is added only if it has no parent. A newly added page receives
                    // the current recorder so it opens with the criteria in force.
                    if (pageView.getView().getParent() == null)
                    {
                        container.addView(pageView.getView());
                        ((SearchCallbackWrapper) pageView).onSearchResult(criteriaRecorder);
                    }
                    return editPages.get(position);
                }

                @Override
                public int getCount()
                {
                    return editPages.size();
                }

                @Override
                public boolean isViewFromObject(View view, Object object)
                {
                    return ((HasRootView) object).getView() == view;
                }
            };

            // Swiping between edit pages keeps the tab indicator in step with the pager.
            mEditCriteriaPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
            {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
                {
                }

                @Override
                public void onPageSelected(int position)
                {
                    mEditFragmentTablayout.setCurrentIndex(position);
                }

                @Override
                public void onPageScrollStateChanged(int state)
                {

                }
            });
            mEditCriteriaPager.setAdapter(editPagerAdapter);
        }
    }

    @Override
    public void refreshParent()
    {
        // Starts the count animation, then asks SearchConfigManager for the count of the current
        // criteria within the current tab's category. Without a recorder or a list page, no
        // request is sent.
        setCountAnimating(true);

        if (criteriaRecorder != null)
        {
            final SearchListView listView = getCurrentListView();
            if (listView != null)
            {
                // The tab index is captured when the request starts, so a reply that arrives after
                // the user switched tabs is cached under the tab it belongs to.
                final int listIndex = searchListViews.indexOf(listView);
                SearchConfigManager.getInstance()
                        .fetchSearchCount(criteriaRecorder,
                                listView.getTopicCategory(),
                                listView.isAdapterLoaded(),
                                new ResultCallback<SearchCountResponseModel>()
                                {
                                    @Override
                                    public void onSuccess(SearchCountResponseModel response)
                                    {
                                        TaggedLogger.getInstance().info(TAG, "queryUserCount,onSuccess");
                                        criteriaRecorder.setCount(response.count);
                                        // In edit mode the reply is shown directly. In list mode
                                        // it goes through the per-tab cache, which shows it only
                                        // if its tab is still current.
                                        if (pageState == PageState.editMode)
                                        {
                                            updatePeopleCount(response.count);
                                            setCountAnimating(false);
                                        }
                                        else
                                        {
                                            onTabCountUpdated(listIndex, response.count);
                                        }
                                    }

                                    @Override
                                    public void onFailure(SearchCountResponseModel response, Throwable t)
                                    {
                                        TaggedLogger.getInstance().info(TAG, "queryUserCount,onFailed"
                                                + t);
                                        // A failure only stops the animation; no count is stored.
                                        setCountAnimating(false);
                                    }
                                });
            }
        }
    }

    private Random random;
    private Animation countAnimation;

    /**
     * While a count is being fetched, the label shows random values below 9999. The animation is
     * created once as a 10-second linear cycle repeated Integer.MAX_VALUE times, runs on the
     * criteria view, and is stopped with cancel.
     */
    public void setCountAnimating(boolean isStart)
    {
        if (random == null) {
            random = new Random();
        }
        if (countAnimation == null) {
            countAnimation = new Animation() {
                private float progress = 0.0f;
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    // A new value is shown only when interpolated time has moved more than 0.003
                    // past the last update, about every 30 ms of a 10-second cycle.
                    if (interpolatedTime - progress > 0.003) {
                        updatePeopleCount(random.nextInt(9999));
                        progress = interpolatedTime;
                    }
                }
            };
            countAnimation.setDuration(10000);
            countAnimation.setInterpolator(new LinearInterpolator());
            countAnimation.setRepeatCount(Integer.MAX_VALUE);
        }
        if (isStart) {
            mSearchCriteriaView.startAnimation(countAnimation);
        } else {
            countAnimation.cancel();
        }
    }

    /**
     * New criteria invalidate every cached tab count before the current tab's count is fetched.
     */
    @Override
    public void onSearchResult(SearchCriteriaRecorder criteria)
    {
        resetTabCounts();
        refreshParent();
    }

    /**
     * Reports how long the previous tab was on screen; nothing happens without categories or when
     * the index did not change.
     */
    private void reportTopicDuration(int pre, int cur) {
        if (topicCategories == null || topicCategories.size() <= 0) {
            return;
        }
        Logger.info(TAG, "reportEventDuration preIndex=" + pre + ", curIndex=" + cur);
        int maxIndex = topicCategories.size();
        if (pre == cur) {
            return;
        }
        // Any change of index restarts the timer. A report is sent only for a previous index
        // inside the category list, a timer that was actually started, and a positive duration.
        // For example, entering tab 2 at 10000 ms and leaving at 25000 ms reports 15000 ms for
        // category 2.
        long startTime = pageEnterTime;
        long now = SystemClock.elapsedRealtime();
        pageEnterTime = SystemClock.elapsedRealtime();
        if (pre >= 0 && startTime > 0 && pre < maxIndex) {
            long duration = now - startTime;
            if (duration > 0) {
                ReportManager.getInstance().newBuilder()
                        .category("duration")
                        .event("topic_tag_duration")
                        .param("topic_type_id", topicCategories.get(pre).id)
                        .param("duration", duration)
                        .report();
            }
        }
    }

}
