/*
 * Runs a searchable list screen whose tabs come from categories loaded by a presenter, with one
 * list fragment per category and a panel of filter conditions above the pager. Startup attaches
 * the presenter and calls start, and the presenter answers through showResult; onDataLoaded then
 * builds fragments, pager, tabs and condition chips in that order and ends in refreshConditions.
 * Every change to the filter store (add, delete, sort) is saved and followed by refreshConditions,
 * which redraws the chips, reloads the visible fragment and collapses the edit panel. Fragments
 * report scroll distance through setBaseLayout, which slides the condition area away or back. Time
 * spent on each tab is measured with elapsedRealtime and reported when the tab changes or the
 * activity is destroyed.
 */
package com.eldavik.im.function.afterwork.search.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.eldavik.im.R;
import com.eldavik.im.base.dialog.DialogGroup;
import com.eldavik.im.base.log.Logger;
import com.eldavik.im.core.api.model.AfterWorkCategory;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.core.network.common.NoProguardObject;
import com.eldavik.im.core.support.ReportManager;
import com.eldavik.im.core.util.DisplayUtils;
import com.eldavik.im.core.util.EventBusUtils;
import com.eldavik.im.function.afterwork.search.AfterworkSearchGuideDialog;
import com.eldavik.im.function.afterwork.search.AfterworkSearchRepository;
import com.eldavik.im.function.afterwork.search.condition.BaseCondition;
import com.eldavik.im.function.afterwork.search.condition.ConditionStore;
import com.eldavik.im.function.afterwork.search.condition.HobbyCondition;
import com.eldavik.im.function.afterwork.search.dialog.AfterWorkSearchGuideDialog;
import com.eldavik.im.function.afterwork.search.dialog.EditConditionDialog;
import com.eldavik.im.function.afterwork.search.dialog.SortTypeDialog;
import com.eldavik.im.function.afterwork.search.presenter.AfterWorkSearchContract;
import com.eldavik.im.function.afterwork.search.presenter.AfterWorkSearchPresenter;
import com.eldavik.im.function.afterwork.search.view.SearchListFragment;
import com.eldavik.im.function.main.adapter.CriteriaButtonList;
import com.eldavik.im.function.me.dialog.PushServiceTipsDialog;
import com.eldavik.im.function.miniapp.MiniAppApiClient;
import com.eldavik.im.function.search.model.criteria.SearchCriteria;
import com.eldavik.im.function.search.view.viewholder.CriteriaButtonViewHolder;
import com.eldavik.im.function.search.view.widget.CollapsibleBtnContainer;
import com.eldavik.im.publics.dialog.CommonDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AfterWorkSearchActivity extends BaseActivity implements AfterWorkSearchContract.View2, SearchListFragment.Host {

    @BindView(R.id.txt_edit_criteria)
    TextView txtEditCriteria;

    @BindView(R.id.edit_condition_area)
    View editConditionArea;

    @BindView(R.id.v_blur_bg)
    View blurBg;

    @BindView(R.id.btn_container_all_people_condition)
    CollapsibleBtnContainer allPeopleConditionView;

    @BindView(R.id.btn_container_all_activity_condition)
    CollapsibleBtnContainer allActivityConditionView;

    @BindView(R.id.tl_category)
    TabLayout tlCategoryTabLayout;

    @BindView(R.id.pager_list)
    ViewPager listPager;

    @BindView(R.id.condition_btn_area)
    CollapsibleBtnContainer conditionBtnArea;

    @BindView(R.id.layout_root)
    ViewGroup mRootView;

    @BindView(R.id.rl_condition_area)
    RelativeLayout rlConditionArea;


    @BindView(R.id.txt_empty_notice)
    TextView mEmptyView;

    // 筛选条件计数
    @BindView(R.id.txt_condition_count)
    TextView txtConditionCount;

    // 人数
    @BindView(R.id.txt_people_count)
    TextView txtPeopleCount;

    // 排序方式
    @BindView(R.id.txt_sort_type)
    TextView txtSortType;

    private AfterWorkSearchContract.Presenter searchPresenter;

    private List<SearchListFragment> listFragments;
    private FragmentPagerAdapter pagerAdapter;
    /**
     * One entry per condition from the repository, built in setupAllConditions. refreshConditions
     * iterates this list, so it must be filled before the first refresh.
     */
    private List<ConditionButton> conditionButtons;

    // 已选择的筛选条件，动态添加
    private CriteriaButtonList criteriaAdapter;

    /**
     * Scroll distance in pixels that a fragment's dy must exceed before the condition area is
     * hidden or shown; set to 50dp in initConditionViews.
     */
    private int scrollThreshold;

    /**
     * Tracks whether the condition area is on screen. The show and hide methods check it so
     * repeated animated calls in the same direction do nothing, and the layout change listener
     * only moves the pager while it is true.
     */
    private boolean conditionAreaShown = true;
    private boolean hasPendingRefresh = false;

    private AfterworkSearchGuideDialog guideOverlay;
    @BindView(R.id.img_condition_empty_bg) ImageView imgConditionEmptyBg;
    @BindView(R.id.img_sort_type) ImageView imgSortType;

    /**
     * Index of the tab whose dwell time is being measured; -1 means none. onCreate sets 0, each
     * page selection updates it, and onDestroy resets it to -1 so the last tab gets reported.
     */
    private int currentTabIndex = -1;
    /**
     * elapsedRealtime at which the current tab started to be timed, in milliseconds.
     */
    private long lastSwitchTime;
    /**
     * Kept while an edit dialog is open so onActivityResult can forward results to it; cleared
     * once the user confirms a condition.
     */
    EditConditionDialog editConditionDialog;

    /**
     * Set by the event bus handler and consumed in onResume, so the push tips dialog appears only
     * once the activity is in the foreground.
     */
    private boolean pushTipsPending = false;

    /**
     * Pager height from before the first animated hide, saved once so showConditionArea(false) can
     * restore it after hideConditionArea enlarged the pager.
     */
    private int pagerBaseHeight;
    private boolean pagerBaseHeightSaved = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The presenter is attached before initConditionViews and loadData, because both reach it:
        // loadData calls start, and the chip listeners read its filter.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_afterwork);
        ButterKnife.bind(this);

        searchPresenter = new AfterWorkSearchPresenter();
        searchPresenter.attachView(this);

        initConditionViews();
        loadData();
        ReportManager.getInstance().newBuilder().page("afterwork").param("event", "afterwork_enter_list").send();
        // Starts timing the first tab now; the first page change compares against this time.
        currentTabIndex = 0;
        lastSwitchTime = SystemClock.elapsedRealtime();

        // This listener is never removed, so setupGuideOverlay runs on every layout pass; it
        // returns early until the first fragment exposes its guide view.
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                setupGuideOverlay();
            }
        });
        EventBusUtils.register(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Builds the guide overlay around two views: the condition area and the first list fragment's
     * guide view. It returns without doing anything when no fragments exist yet or the fragment
     * has no guide view. The overlay is shown only when it has not been shown before and reports
     * valid targets. The method is called on layout passes and on every resume, and each call
     * builds a new overlay object.
     */
    private void setupGuideOverlay() {
        View targetView = (listFragments == null || listFragments.size() <= 0 ? null : listFragments.get(0).getGuideView());
        if (targetView == null) return;
        guideOverlay = new AfterworkSearchGuideDialog(this, mRootView,
                Arrays.asList(new View[]{findViewById(R.id.include_condition_area), targetView}));
        if (!guideOverlay.isGuideShown() && guideOverlay.hasValidTargets()) {
            guideOverlay.showIfNeeded();
        }
    }


    @Override
    protected void onDestroy() {
        // Setting the index to -1 before reporting makes preIndex differ from curIndex, so the
        // time spent on the last visible tab is sent before the activity goes away.
        super.onDestroy();
        EventBusUtils.unregister(this);
        int preIndex = currentTabIndex;
        currentTabIndex = -1;
        reportTypeDuration(preIndex, currentTabIndex);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The guide check is repeated here because layout passes may occur before the fragments
        // are created.
        setupGuideOverlay();
        if (pushTipsPending) {
            pushTipsPending = false;
            PushServiceTipsDialog.showIfNeeded(this, "afterwork_sponsor_apply");
        }
    }

    /**
     * Prepares the selected-condition chips. Deleting a chip asks for confirmation and then
     * removes the condition, saves and refreshes. Tapping a chip opens it for editing through
     * onConditionClick. A listener also keeps the pager below the condition area whenever that
     * area changes height.
     */
    private void initConditionViews() {
        scrollThreshold = DisplayUtils.dpToPx(this, 50);
        criteriaAdapter = new CriteriaButtonList<>();
        criteriaAdapter.setContainer(conditionBtnArea);
        criteriaAdapter.setListener(new CriteriaButtonViewHolder.CriteriaButtonListener() {
            @Override
            public void onDelete(final CriteriaButtonViewHolder holder) {
                final SearchCriteria criteria = holder.getCriteria();
                if (criteria != null) {
                    CommonDialog dialog = new CommonDialog(AfterWorkSearchActivity.this);
                    dialog.setMessage(String.format(getString(R.string.fast_search_delete_title), criteria.getDisplayTitle((AfterWorkSearchActivity.this))));
                    dialog.setCancelText(getString(R.string.fast_search_delete_cancel));
                    dialog.setConfirmText(getString(R.string.fast_search_delete_ok));
                    dialog.setConfirmListener(new CommonDialog.ConfirmListener() {
                        @Override
                        public void onClick() {
                            // The holder's criteria is cast to BaseCondition, so every criteria
                            // shown in this list must be a BaseCondition.
                            searchPresenter.getFilter().removeCondition((BaseCondition) holder.getCriteria());
                            searchPresenter.getFilter().save();
                            refreshConditions();
                        }
                    });
                    dialog.show();
                }
            }

            @Override
            public void onClick(CriteriaButtonViewHolder holder) {
                onConditionClick((BaseCondition) holder.getCriteria());
            }
        });

        rlConditionArea.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

                // 筛选条件高度变化的时候需要调整 listPager 的位置
                int height = bottom - top;

                // Only real height changes move the pager, and only while the area is shown; while
                // hidden the pager margin stays 0. Example: area grows from 200 to 260 px with 120
                // px tabs, so topMargin becomes 380.
                if (height != oldBottom - oldTop)
                    if (conditionAreaShown) {
                        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) listPager.getLayoutParams();
                        lp.topMargin = height + tlCategoryTabLayout.getHeight();
                        listPager.setLayoutParams(lp);
                    }
            }
        });
    }

    /**
     * Only openNotificationAlert events matter here. They set a flag, and the dialog is shown at
     * the next onResume.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMiniappEvent(MiniAppApiClient.NotificationAlertType event) {
        if (MiniAppApiClient.NotificationAlertType.openNotificationAlert.equals(event)) {
            pushTipsPending = true;
        }
    }

    private void loadData() {
        // The status bar state is switched here and switched back in onDataLoaded once the
        // presenter reports success.
        onStatusBarChanged(true);
        searchPresenter.start();
    }

    /**
     * setupWithViewPager rebuilds the tabs from the pager adapter, so setupPager must run first
     * for getTabAt(i) to find a tab for each category. Custom views then replace the default tab
     * labels. Selecting tab 0 is posted so it runs after the tabs are laid out, and it is skipped
     * if the activity was destroyed in between.
     */
    private void setupTabs(List<AfterWorkCategory> categories) {
        tlCategoryTabLayout.removeAllTabs();

        final LayoutInflater layoutInflater = LayoutInflater.from(this);
        tlCategoryTabLayout.setupWithViewPager(listPager);

        for (int i = 0; i < categories.size(); i++) {
            TabLayout.Tab tab = tlCategoryTabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(createTabView(layoutInflater, categories.get(i)));
            }
        }

        tlCategoryTabLayout.post(new Runnable() {
            @Override
            public void run() {
                if (!isDestroyed()) {
                    if (tlCategoryTabLayout.getTabCount() > 0) {
                        tlCategoryTabLayout.getTabAt(0).select();
                    }
                }
            }
        });
    }

    private View createTabView(LayoutInflater layoutInflater, AfterWorkCategory afterWorkCategory) {
        TextView view = (TextView) layoutInflater.inflate(R.layout.view_search_after_work_tab, null);
        view.setText(afterWorkCategory.name);
        return view;
    }

    /**
     * Builds one fragment per category in the same order as the categories, so pager position i,
     * tab i and categories.get(i) all refer to the same category.
     */
    private void createListFragments(List<AfterWorkCategory> categories) {
        listFragments = new ArrayList<>(categories.size());
        for (AfterWorkCategory afterWorkCategory : categories) {
            SearchListFragment fragment = new SearchListFragment();
            fragment.setup(afterWorkCategory, this);
            listFragments.add(fragment);
        }
    }

    /**
     * The adapter serves the prebuilt fragment list and never creates fragments itself. Each page
     * selection reports how long the previous tab was shown, starts timing the new one, and lets
     * the new fragment record its type click.
     */
    private void setupPager() {
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return listFragments.get(position);
            }

            @Override
            public int getCount() {
                return listFragments.size();
            }
        };

        listPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                int preIndex = currentTabIndex;
                currentTabIndex = position;
                reportTypeDuration(preIndex, currentTabIndex);
                SearchListFragment fragment = listFragments.get(position);
                fragment.trackTypeClick();
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        listPager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void showResult(boolean isSuccess, String error) {
        if (!isSuccess) {
            Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
            finish();
        } else {
            onDataLoaded();
        }
    }

    @Override
    public BaseActivity getHostActivity() {
        return this;
    }

    @Override
    public void showGuide() {
        // When the guide is dismissed there are two outcomes. If the user exited it, the activity
        // finishes. Otherwise the guide is marked dismissed and its event filter is added; its
        // people filter is also added unless the user skipped that step. Either way the conditions
        // are refreshed. The dialog is tracked in this class's DialogGroup.
        AfterWorkSearchGuideDialog dialog = new AfterWorkSearchGuideDialog(this);
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                Logger.debug("AfterWorkSearchActivity", "showGuide:onDismiss");
                AfterWorkSearchGuideDialog dlg = (AfterWorkSearchGuideDialog) dialogInterface;
                if (dlg.isExited()) {
                    finish();
                } else {
                    searchPresenter.dismissGuide();
                    if (!dlg.isSkipped()) searchPresenter.getFilter().addCondition(dlg.getPeopleFilter());
                    searchPresenter.getFilter().addCondition(dlg.getEventFilter());
                    refreshConditions();
                }
            }
        });
        DialogGroup.getGroup(getClass()).track(dialog);
    }

    @OnClick(R.id.img_back)
    public void clickBack(View view) {
        finish();
    }

    @OnClick({R.id.img_sort_type, R.id.txt_sort_type})
    public void clickSortType(View view) {
        // The dialog opens with the current sort value selected. A new choice is stored and saved,
        // the list is refreshed, and the chosen value is reported.
        SortTypeDialog dialog = new SortTypeDialog(this);
        dialog.setListener(new SortTypeDialog.OnSortSelectedListener() {
            @Override
            public void onSortTypeSelected(String sortType) {
                searchPresenter.getFilter().setSortBy(sortType);
                searchPresenter.getFilter().save();
                refreshConditions();
                ReportManager.getInstance().newBuilder().page("afterwork").param("event", "afterwork_sort_string")
                        .param("sort_by", sortType).send();
            }
        });
        dialog.setSortType(searchPresenter.getFilter().getSortBy());
        dialog.show();
    }

    /**
     * Maps the stored sort key to its label. Any other value, including null, falls back to the
     * match label.
     */
    private void refreshSortTypeText() {
        String type = searchPresenter.getFilter().getSortBy();
        String sortTypeText;
        if ("start_time".equals(type))
            sortTypeText = getString(R.string.after_work_sort_type_time);
        else if ("about_to_start".equals(type))
            sortTypeText = getString(R.string.after_work_sort_type_new_publish);
        else if ("integrate".equals(type))
            sortTypeText = getString(R.string.after_work_sort_type_synthesize);
        else
            sortTypeText = getString(R.string.after_work_sort_type_match);
        txtSortType.setText(sortTypeText);
    }

    @OnClick({R.id.txt_edit_criteria, R.id.v_blur_bg})
    public void clickEditCondition(View view) {
        // The blur background's visibility acts as the panel-open flag: hidden means the panel is
        // collapsed, so this tap expands it and reports the event; otherwise it collapses.
        if (blurBg.getVisibility() != View.VISIBLE) {
            ReportManager.getInstance().newBuilder().page("afterwork").param("event", "afterwork_filter_fold").send();
            expandEditPanel();
        } else {
            collapseEditPanel();
        }
    }
    
    /**
     * Same toggle as clickEditCondition, so tapping the empty hint or its background opens the
     * panel as well.
     */
    @OnClick({R.id.txt_empty_notice, R.id.img_condition_empty_bg})
    public void clickEmptyBg() {
        if (blurBg.getVisibility() != View.VISIBLE) {
            ReportManager.getInstance().newBuilder().page("afterwork").param("event", "afterwork_filter_fold").send();
            expandEditPanel();
        } else {
            collapseEditPanel();
        }
    }    

    @OnClick(R.id.txt_conditions_pack_all)
    public void clickPackAll(View view) {
        collapseEditPanel();
    }

    /**
     * With animate true, runs only when the area is hidden. The tabs fade in, the condition area
     * slides down from -conditionHeight and fades in, and the pager top margin grows from 0 to
     * conditionHeight. The end or cancel callback then calls the non-animated path, which sets the
     * final values, restores the saved pager height and sets the flag. conditionHeight is measured
     * at call time, e.g. 260 px area plus 120 px tabs gives 380.
     */
    public void showConditionArea(boolean animate) {
        if (!conditionAreaShown || !animate) {
            int conditionHeight = rlConditionArea.getHeight() + tlCategoryTabLayout.getHeight();
            if (!animate) {
                tlCategoryTabLayout.setAlpha(1f);
                rlConditionArea.setTranslationY(0f);
                rlConditionArea.setAlpha(1f);
                // The saved height exists only after an animated hide has enlarged the pager, so
                // it is restored only in that case.
                if (pagerBaseHeightSaved) {
                    listPager.getLayoutParams().height = pagerBaseHeight;
                }
                new LayoutParamsWrapper(listPager).setMarginTop(conditionHeight);
                conditionAreaShown = true;
            } else {
                ObjectAnimator tabAlphaAnimator = ObjectAnimator.ofFloat(tlCategoryTabLayout, "alpha", 0f, 1f);
                ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(rlConditionArea, "translationY", -conditionHeight, 0f);
                ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(rlConditionArea, "alpha", 0f, 1f);
                // ObjectAnimator finds setMarginTop on the wrapper by name through reflection and
                // calls it on each frame.
                ObjectAnimator marginAnimator = ObjectAnimator.ofInt(new LayoutParamsWrapper(listPager), "marginTop", 0, conditionHeight);

                AnimatorSet animation = new AnimatorSet();
                animation.play(tabAlphaAnimator).with(translationAnimator).with(alphaAnimator).with(marginAnimator);
                animation.start();
                animation.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        conditionAreaShown = true;
                        showConditionArea(false);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                        showConditionArea(false);
                    }
                });
            }
        }
    }

    /**
     * Mirror of showConditionArea. With animate true, it runs only while the area is shown. The
     * tabs fade out, the area slides up by conditionHeight, and the pager margin shrinks to 0. The
     * end or cancel callback calls the non-animated path to set the final values and clear the
     * flag.
     */
    public void hideConditionArea(boolean animate) {
        if (conditionAreaShown || !animate) {
            int conditionHeight = rlConditionArea.getHeight() + tlCategoryTabLayout.getHeight();
            if (!animate) {
                tlCategoryTabLayout.setAlpha(0f);
                rlConditionArea.setTranslationY(-conditionHeight);
                rlConditionArea.setAlpha(0f);
                new LayoutParamsWrapper(listPager).setMarginTop(0);
                conditionAreaShown = false;
            } else {
                ObjectAnimator tabAlphaAnimator = ObjectAnimator.ofFloat(tlCategoryTabLayout, "alpha", 1f, 0f);
                ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(rlConditionArea, "translationY", 0f, -conditionHeight);
                ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(rlConditionArea, "alpha", 1f, 0f);
                ObjectAnimator marginAnimator = ObjectAnimator.ofInt(new LayoutParamsWrapper(listPager), "marginTop", conditionHeight, 0);
                // Before the pager moves up, its height is set to the saved base plus
                // conditionHeight so it fills the space the condition area gives up. The base is
                // captured only on the first hide, so repeated hides do not keep adding to it.
                ViewGroup.LayoutParams pagerParam = listPager.getLayoutParams();
                if (!pagerBaseHeightSaved) {
                    pagerBaseHeight = pagerParam.height;
                    pagerBaseHeightSaved = true;
                }
                pagerParam.height = conditionHeight + pagerBaseHeight;

                AnimatorSet animation = new AnimatorSet();
                animation.play(tabAlphaAnimator).with(translationAnimator).with(alphaAnimator).with(marginAnimator);
                animation.start();
                animation.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        conditionAreaShown = false;
                        hideConditionArea(false);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                        hideConditionArea(false);
                    }
                });
            }
        }
    }

    /**
     * Collapses the panel: the chips are limited to two lines, the people count and edit link come
     * back, and the count badge is re-evaluated. When no conditions exist, the chip area is fixed
     * at 44dp to hold the empty hint.
     */
    private void collapseEditPanel() {
        blurBg.setVisibility(View.GONE);
        editConditionArea.setVisibility(View.GONE);
        txtPeopleCount.setVisibility(View.VISIBLE);
        txtEditCriteria.setVisibility(View.VISIBLE);
        conditionBtnArea.setMaxLine(2);
        updateConditionCount();
        mEmptyView.setText("请点击编辑选项，添加筛选条件");
        if (criteriaAdapter.getCount() == 0) {
            conditionBtnArea.getLayoutParams().height = DisplayUtils.dpToPx(this, 44);
        }
    }

    /**
     * The badge appears only when the panel is collapsed and at least one condition is set.
     */
    private void updateConditionCount() {
        if (editConditionArea.getVisibility() == View.VISIBLE || criteriaAdapter.getCount() <= 0) {
            txtConditionCount.setVisibility(View.GONE);
        } else {
            txtConditionCount.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Expands the panel: chips may use unlimited lines, the count and edit link are hidden, and an
     * empty chip area grows to 100dp.
     */
    private void expandEditPanel() {
        blurBg.setVisibility(View.VISIBLE);
        editConditionArea.setVisibility(View.VISIBLE);
        txtPeopleCount.setVisibility(View.GONE);
        txtEditCriteria.setVisibility(View.GONE);
        conditionBtnArea.setMaxLine(Integer.MAX_VALUE);
        updateConditionCount();
        mEmptyView.setText("请添加筛选条件");
        if (criteriaAdapter.getCount() == 0) {
            conditionBtnArea.getLayoutParams().height = DisplayUtils.dpToPx(this, 100);
        }
    }

    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go only to an edit dialog that is still open. The field is cleared on confirm,
        // so later results are not forwarded.
        if (editConditionDialog != null) {
            editConditionDialog.handleActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The order matters. Fragments must exist before the pager adapter serves them, the adapter
     * before tabs are built from it, and the condition buttons before refreshConditions iterates
     * them. The refresh also reloads the current fragment, which requires the pager.
     */
    private void onDataLoaded() {
        onStatusBarChanged(false);

        List<AfterWorkCategory> categories = searchPresenter.getCategories();
        createListFragments(categories);
        setupPager();
        setupTabs(categories);
        setupAllConditions();
        refreshConditions();
    }

    /**
     * Builds a selectable chip for every condition the repository offers, with 8dp right and
     * bottom margins. People-type conditions go into the people container and all others into the
     * activity container. Each chip is wrapped in a ConditionButton that handles its clicks and
     * selected state.
     */
    private void setupAllConditions() {
        List<BaseCondition> conditions = AfterworkSearchRepository.getInstance().createConditionList();
        conditionButtons = new ArrayList<>();

        LayoutInflater inflater = LayoutInflater.from(this);
        int p = DisplayUtils.dpToPx(getApplicationContext(), 8);
        for (BaseCondition condition : conditions) {

            TextView textView = (TextView) inflater.inflate(R.layout.textview_after_work_full_condition, null);

            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            param.setMargins(0, 0, p, p);

            ConditionButton conditionButton = new ConditionButton(textView, condition);

            if (condition.getCriteriaType() == BaseCondition.ConditionCategory.people.getValue())
                allPeopleConditionView.addView(textView, param);
            else
                allActivityConditionView.addView(textView, param);

            conditionButtons.add(conditionButton);
        }
    }

    @Override
    public ConditionStore getCondition() {
        return searchPresenter.getFilter();
    }

    @Override
    public SearchListFragment getFragment() {
        // Returns null until the fragments are created; afterwards it returns the fragment on the
        // pager's current page.
        return listFragments == null ? null : listFragments.get(listPager.getCurrentItem());
    }

    @Override
    public void setBaseLayout(int dy) {
        if (Math.abs(dy) > scrollThreshold) {
            if (dy > 0) hideConditionArea(true);
            else showConditionArea(true);
        }
    }

    @Override
    public void onTotalCountChanged(int totalCount) {
        // Counts above 9999 are capped for display: 12000 is formatted as 9999 and a plus sign is
        // appended, while 500 is formatted as is.
        String text = totalCount > 9999 ?
                getString(R.string.after_work_people_count, 9999) + "+":
                getString(R.string.after_work_people_count, totalCount);
        txtPeopleCount.setText(text);
    }

    private void showMaxCountAlert(int category, int maxCount) {
        String msg = getString(category == BaseCondition.ConditionCategory.people.getValue() ?
                        R.string.after_work_max_count_people : R.string.after_work_max_count_activity,
                maxCount);
        new CommonDialog.CommonDialogBuilder(this)
                .setMessage(msg)
                .setConfirmButtonRes(R.string.i_know, (CommonDialog.ConfirmListener) null)
                .create()
                .show();
    }

    /**
     * Opens editing for a condition after two checks. A category limit applies: at most 3 people
     * conditions, and at most 4 for any other category. If the condition has a parent and that
     * parent's isLimitExceeded returns false for it, the parent's limit dialog is shown instead.
     * Otherwise the store's existing instance of the same class is edited, or a new one is
     * created. Example: with 3 people conditions already held, any people condition shows the
     * max-count alert.
     */
    public void onConditionClick(final BaseCondition condition) {
        if (condition != null) {
            int category = condition.getCriteriaType();
            int maxCount = category == BaseCondition.ConditionCategory.people.getValue() ? 3 : 4;
            int count = searchPresenter.getFilter().getConditionsByCategory(category).size();
            if (count >= maxCount) {
                showMaxCountAlert(condition.getCriteriaType(), maxCount);
            } else if (condition.getParent() != null && !condition.getParent().isLimitExceeded(condition)) {
                condition.getParent().showLimitDialog(this, condition);
            } else {
                BaseCondition tobeEdit = searchPresenter.getFilter().getOrCreateCondition(condition.getClass());
                if (tobeEdit != null && passesLoginCheck(tobeEdit)) {
                    // Stored in the field so onActivityResult can reach it while it is open.
                    // Confirming adds the edited condition, refreshes, clears the field, and then
                    // saves the store.
                    editConditionDialog = new EditConditionDialog(this);
                    editConditionDialog.setConfirmListener(new EditConditionDialog.OnConfirmListener() {
                        @Override
                        public void onConditionSelected(BaseCondition conditionItem) {
                            searchPresenter.getFilter().addCondition(conditionItem);
                            refreshConditions();
                            editConditionDialog = null;
                            searchPresenter.getFilter().save();
                        }
                    });
                    editConditionDialog.setCondition(tobeEdit);
                }
            }
        }
    }

    /**
     * Returns false and delays editing when a hobby condition is chosen before the scene packages
     * are loaded. It fetches them and calls onConditionClick again on success, or toasts the
     * message on failure. Every other case returns true at once.
     */
    private boolean passesLoginCheck(final BaseCondition condition) {
        boolean needCheck = true;
        if (condition instanceof HobbyCondition &&
                AfterworkSearchRepository.getInstance().getScenePackages() == null) {
            needCheck = false;
            AfterworkSearchRepository.getInstance().fetchScenePackages(new AfterworkSearchRepository.FetchCallback() {
                @Override
                public void onFetchResult(boolean success, String msg) {
                    if (success) {
                        onConditionClick(condition);
                    } else {
                        Toast.makeText(AfterWorkSearchActivity.this, "" + msg, Toast.LENGTH_LONG).show();
                    }
                }
            }, this);
        }
        return needCheck;
    }

    /**
     * Redraws everything that depends on the filter: the chips and their count text, the selected
     * state of each condition button, the empty hint and chip area height (wrap content with
     * conditions, 44dp without), and the sort label. It then reloads the current list and
     * collapses the edit panel, so each refresh leaves the panel closed.
     */
    public void refreshConditions() {
        criteriaAdapter.setData(searchPresenter.getFilter().getConditions());
        txtConditionCount.setText(getString(R.string.fast_search_show_total, criteriaAdapter.getCount()));
        for (ConditionButton button : conditionButtons) {
            button.refreshSelected();
        }
        if (criteriaAdapter.getCount() > 0) {
            mEmptyView.setVisibility(View.GONE);
            imgConditionEmptyBg.setVisibility(View.GONE);
            updateConditionCount();
            conditionBtnArea.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            
        } else {
            updateConditionCount();
            mEmptyView.setVisibility(View.VISIBLE);
            imgConditionEmptyBg.setVisibility(View.VISIBLE);
            conditionBtnArea.getLayoutParams().height = DisplayUtils.dpToPx(this, 44);
        }
        refreshSortTypeText();
        getFragment().reload();
        collapseEditPanel();
    }

    /**
     * Links one offered condition to its chip. A tap starts editing, and refreshSelected marks the
     * chip selected when the store holds a condition of the same class.
     */
    private class ConditionButton implements View.OnClickListener {

        BaseCondition condition;
        TextView textView;

        public ConditionButton(TextView textView, BaseCondition condition) {
            this.textView = textView;
            this.textView.setOnClickListener(this);
            this.condition = condition;
            this.textView.setText(condition.getTitle(AfterWorkSearchActivity.this));
        }

        @Override
        public void onClick(View view) {
            onConditionClick(condition);
        }

        public void refreshSelected () {
            BaseCondition cd = searchPresenter.getFilter().findCondition(condition.getClass());
            textView.setSelected(cd != null);
        }
    }

    /**
     * Reports how long the previous tab was visible when the index changes. lastSwitchTime moves
     * to now on every change, but a report is sent only when preIndex is a valid tab and the
     * duration is positive. Example: leaving tab 0 for tab 2 at 6000 ms after switching to tab 0
     * at 1000 ms sends 5000 for tab 0's category id.
     */
    private void reportTypeDuration(int preIndex, int curIndex) {
        if (listFragments == null || listFragments.size() <= 0)
            return;
        Logger.info("AfterWorkSearchActivity", "reportAfterworkTypeDuration preIndex="+preIndex + ", curIndex=" + curIndex);
        int total = listFragments.size();
        if (preIndex != curIndex) {
            long lastTime = this.lastSwitchTime;
            long now = SystemClock.elapsedRealtime();
            this.lastSwitchTime = SystemClock.elapsedRealtime();
            if (preIndex >= 0 && lastTime > 0L && preIndex < total){
                long duration  = now - lastTime;
                AfterWorkCategory category = listFragments.get(preIndex).getAfterWorkCategory();
                if (duration > 0L && category != null) {
                    sendTypeDuration(category.id, duration);
                }
            }
        }
    }

    /**
     * Sends the dwell time in milliseconds, with the category id as a string, under the duration
     * page and afterwork_type type.
     */
    private void sendTypeDuration(int afterWorkTypeId, long duration){
        ReportManager.getInstance().newBuilder().page("duration").setType("afterwork_type")
                .param("afterwork_type_id", Integer.toString(afterWorkTypeId))
                .param("duration", duration).send();
    }

    /**
     * Exposes the pager's top margin as an int property named marginTop, so ObjectAnimator.ofInt
     * can animate it. setMarginTop also applies the margin directly in the non-animated paths.
     */
    private static class LayoutParamsWrapper implements NoProguardObject {

        View view;

        public LayoutParamsWrapper(View view) {
            this.view = view;
        }

        /**
         * The view's layout params must be MarginLayoutParams or the cast fails. Reassigning them
         * with setLayoutParams triggers a new layout with the changed margin.
         */
        public void setMarginTop(int value) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            lp.topMargin = value;
            view.setLayoutParams(lp);
        }
    }
}
