/*
 * Shows one daily-test scene with the current user's answer above a tabbed list of other users'
 * points. onCreate reads the intent extras, builds the views, then starts loading the scene and
 * the three tabs from the shared per-scene data manager. Results come back through the
 * SquareTabListener and SceneStatsListener callbacks and an EventBus subscription, and each of
 * these rebinds views. updateChoiceState is the single switch between the answered and unanswered
 * layouts: it swaps the answer widget, the tab bar, the header spacer and the footer. initViews
 * must run before loadData or any callback, because those use the adapter, list and manager fields
 * that initViews sets.
 */
package com.eldavik.im.function.square.activity;

import android.animation.LayoutTransition;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.log.EventReporter;
import com.eldavik.im.core.log.Logger;
import com.eldavik.im.core.network.examination.model.DailyOnlyScenceModel;
import com.eldavik.im.core.network.examination.model.DailyTestSceneModel;
import com.eldavik.im.core.network.examination.model.QuestionModel;
import com.eldavik.im.core.network.examination.model.SceneType;
import com.eldavik.im.function.examination.event.DailyTestEvent;
import com.eldavik.im.function.examination.event.DailyTestType;
import com.eldavik.im.function.examination.scene.ExamSceneFactory;
import com.eldavik.im.function.examination.scene.ExamSceneView;
import com.eldavik.im.function.examination.scene.PicSceneView;
import com.eldavik.im.function.examination.scene.TextSceneView;
import com.eldavik.im.function.square.adapter.SquareListAdapter;
import com.eldavik.im.function.square.data.SceneStats;
import com.eldavik.im.function.square.data.SceneStatsListener;
import com.eldavik.im.function.square.data.SquareDataManager;
import com.eldavik.im.function.square.data.SquareManager;
import com.eldavik.im.function.square.data.SquareTabListener;
import com.eldavik.im.function.square.model.SquareTab;
import com.eldavik.im.function.square.widget.ChoiceAnswerWidget;
import com.eldavik.im.function.square.widget.NoAnswerWidget;
import com.eldavik.im.publics.widget.SceneWidget;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SceneSquareActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener,
		SceneStatsListener, SquareTabListener {

	/**
	 * Id of the scene shown; 0 when the intent has no SCENE_ID, and compared against the test_id
	 * of finish events.
	 */
	long sceneId;
	/**
	 * Whether the user has answered this scene; seeded from the intent, then overwritten by
	 * bindScene from my_choice and by updateChoiceState.
	 */
	private boolean isFinished;
	private String title;

	private DailyTestType dailyTestType;

	private View toolbarBack;
	private TextView toolbarTitle;
	private View toolbarToggle;
	private ImageView toolbarToggleImage;
	private View toolbarStatistic;
	private View tabLayout;
	private View latestViewTab;
	private View interestingPeopleTab;
	private View recommendViewTab;

	private LinearLayout animationLayout;

	// scene area
	private ViewGroup sceneArea;
	private ViewGroup pictureContainer;
	private TextView sceneDescription;
	private TextView sceneGuide;

	// answers
	private ViewGroup myAnswerContainer;
	/**
	 * Recreated on every updateChoiceState call, so bindScene always binds whichever widget is
	 * currently inside myAnswerContainer.
	 */
	private SceneWidget<DailyTestSceneModel> answerWidget;

	// user list
	private ListView listView;
	private SquareListAdapter adapter;
	private FrameLayout headerContainer;
	private View footerView;
	private View emptyView;
	private View emptyViewProgress;
	private View emptyViewImg;
	/**
	 * Shared per-scene manager from SquareManager; this activity registers as its listener in
	 * initViews and removes itself in onDestroy.
	 */
	private SquareDataManager dataManager;

	/**
	 * Wall-clock time of the last onResume, used by onPause to measure how long the screen was
	 * shown.
	 */
	long resumeTime = 0;

	/**
	 * Null until bindScene receives the scene; onPause, updateChoiceState and onSceneStatsUpdated
	 * check for null before using it.
	 */
	private DailyOnlyScenceModel sceneModel;

	private ExamSceneView sceneView;

	private SceneStats sceneStatsSource;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scene_square);

		// Extras must be read first, because initViews uses sceneId, title, isFinished and
		// dailyTestType.
		readIntentExtras();
		initViews();

		// loadData needs dataManager, which initViews assigns.
		loadData();
		EventBus.getDefault().register(this);
		// Assumes a logged-in user, since getCurrentUser() is dereferenced directly.
		sceneStatsSource = SquareManager.getInstance().getSceneStats(sceneId, UserManager.getInstance().getCurrentUser().getId());
		sceneStatsSource.addListener(this);

		// Reports one entry into this square, tagged with the scene id.
		HashMap map = new HashMap<>();
		map.put("event", "enter_single_square_count");
		map.put("count", 1);
		map.put("extra", String.valueOf(sceneId));
		EventReporter.getInstance().report("count", map);
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumeTime = System.currentTimeMillis();
	}

	@Override
	protected void onPause() {
		super.onPause();

		HashMap map = new HashMap<>();
		map.put("event", "enter_square_remain_time");
		// Reported only when the scene has loaded with a uuid and the elapsed time is positive and
		// at most 86,400,000 ms (24 hours); with a resumeTime still at 0 the difference is the
		// full epoch time, so it is dropped.
		long remain = System.currentTimeMillis() - resumeTime;
		if(sceneModel != null && sceneModel.scene != null && sceneModel.scene.uuid != null && remain >0 && remain <=24*60*60*1000) {
			map.put("duration", remain);
			map.put("extra", sceneModel.scene.uuid);
			EventReporter.getInstance().report("duration", map);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stops the adapter's work while the screen is not visible.
		adapter.stop();
	}

	private void readIntentExtras() {
		sceneId = getIntent().getLongExtra("SCENE_ID", 0);
		isFinished = getIntent().getBooleanExtra("IS_FINISHED", false);
		title = getIntent().getStringExtra("TITLE_STRING");
		dailyTestType = (DailyTestType) getIntent().getSerializableExtra("daily_test_type");
	}

	private void initViews() {
		toolbarBack = findViewById(R.id.toolbar_back);
		toolbarTitle = findViewById(R.id.toolbar_title);
		toolbarToggle = findViewById(R.id.toolbar_toggle);
		toolbarToggleImage = findViewById(R.id.toolbar_toggle_image);
		toolbarStatistic = findViewById(R.id.toolbar_statistic);
		// Statistics button starts hidden; updateChoiceState shows it once the user has answered.
		toolbarStatistic.setVisibility(View.INVISIBLE);
		if (title != null) {
			toolbarTitle.setText(title);
		}
		toolbarBack.setOnClickListener(this);
		toolbarToggle.setOnClickListener(this);
		toolbarStatistic.setOnClickListener(this);

		animationLayout = findViewById(R.id.animation_layout);
		// Reuses the layout's own transition and shortens it to 100 ms so the show and hide
		// changes animate quickly.
		LayoutTransition changeTransition = animationLayout.getLayoutTransition();
		changeTransition.setDuration(100);
		animationLayout.setLayoutTransition(changeTransition);

		// tabs
		tabLayout = findViewById(R.id.tab_layout);
		latestViewTab = findViewById(R.id.latest_view_tab);
		interestingPeopleTab = findViewById(R.id.interesting_people_tab);
		recommendViewTab = findViewById(R.id.recommend_view_tab);
		latestViewTab.setOnClickListener(this);
		interestingPeopleTab.setOnClickListener(this);
		recommendViewTab.setOnClickListener(this);
		// Recommend starts selected, matching the adapter's initial tab set below.
		recommendViewTab.setSelected(true);

		// scene area
		sceneArea = findViewById(R.id.scene_area);
		pictureContainer = findViewById(R.id.picture_container);
		sceneDescription = findViewById(R.id.scene_description);
		sceneGuide = findViewById(R.id.scene_guide);

		myAnswerContainer = findViewById(R.id.my_answer_container);

		listView = findViewById(R.id.view_list);
		emptyView = findViewById(R.id.empty_view);
		emptyViewProgress = findViewById(R.id.empty_view_progress);
		emptyViewImg = findViewById(R.id.empty_view_img);

		// Inflated with the list as parent only for layout params and not attached;
		// updateChoiceState adds or removes it.
		footerView = LayoutInflater.from(this).inflate(R.layout.scene_square_footer, listView, false);
		footerView.setOnClickListener(new FooterClickListener(this));

		adapter = new SquareListAdapter(this);
		adapter.setCurrentTab(SquareTab.Recommend);
		adapter.setSceneId(sceneId);
		dataManager = SquareManager.getInstance().getDataManager(sceneId);

		// 初始化点列表
		adapter.setTabData(SquareTab.Recommend, dataManager.getTabData(SquareTab.Recommend));
		adapter.setTabData(SquareTab.Latest, dataManager.getTabData(SquareTab.Latest));
		adapter.setTabData(SquareTab.LikedUser, dataManager.getTabData(SquareTab.LikedUser));
		dataManager.addListener(this); //  data call back

		// Child 0 of this container is the 10dp spacer that updateChoiceState toggles, so it must
		// remain the first child.
		headerContainer = new FrameLayout(this);
		// 添加一个空间上部为空
		headerContainer.addView(new View(this), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				getResources().getDimensionPixelSize(R.dimen.dp_10_in_xhdpi)));
		// The non-selectable header takes list position 0, which is why onPointItemUpdated offsets
		// item indices by one.
		listView.addHeaderView(headerContainer, null, false);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
		listView.setEmptyView(emptyView);

		// Runs after the header and footer exist, because updateChoiceState touches both.
		updateChoiceState(isFinished);
		adapter.setDailyTestType(dailyTestType);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dataManager.removeListener(this);
		sceneStatsSource.removeListener(this);
		EventBus.getDefault().unregister(this);
	}


	// ListView 上下滑动事件处理 begin
	private volatile boolean scrolledToEnd = false;

	@Override
	public void onScrollStateChanged(AbsListView bindLayout, int scrollState) {
		// Loads more only once scrolling stops at the end, then clears the flag so that one idle
		// event triggers one loadMore.
		if (scrolledToEnd && scrollState == SCROLL_STATE_IDLE) {
			dataManager.loadMore(adapter.getCurrentTab());
			scrolledToEnd = false;
		}
	}

	@Override
	public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// E.g. first 10, visible 5, total 15 means the last row is showing; a list with total 0
		// never counts as being at the end.
		if (firstVisibleItem + visibleItemCount == totalItemCount) {
			scrolledToEnd = totalItemCount > 0;
		} else {
			scrolledToEnd = false;
		}
	}
	// ListView 上下滑动事件处理 end

	// 以下都是数据加载逻辑
	private void loadData() {
		refreshSceneData();
		// 加载三个tab数据
		dataManager.loadTab(SquareTab.Recommend);
		dataManager.loadTab(SquareTab.Latest);
		dataManager.loadTab(SquareTab.LikedUser);
	}

	private void refreshSceneData() {
		UserManager.getInstance().requestScene(sceneId, new SceneUserCallback(this));
	}

	private void bindScene(DailyOnlyScenceModel sceneModel) {
		this.sceneModel = sceneModel;
		// A non-null my_choice means the user has answered, and updateChoiceState then rebuilds
		// the answer widget to match.
		isFinished = this.sceneModel.scene.my_choice != null;
		updateChoiceState(isFinished);

		pictureContainer.removeAllViews();
		SceneType type = SceneType.fromValue(sceneModel.scene.type);
		// Only picture scenes create a new scene view; for other types sceneView keeps its
		// previous value.
		if(type == SceneType.DoublePic || type == SceneType.SinglePic) {
			sceneView = ExamSceneFactory.create(this, sceneModel.scene.type);
		}
		if (sceneView != null) {
			pictureContainer.addView(sceneView.createView(this));
			sceneView.bind(sceneModel.scene, null);
			// Selection is turned off so the scene cannot be answered from this screen.
			if (sceneView instanceof PicSceneView) {
				((PicSceneView) sceneView).setSelectable(false);
			}
			if (sceneView instanceof TextSceneView) {
				((TextSceneView) sceneView).setSelectable(false);
			}
		}
		// Binds the widget that updateChoiceState just created, now with the loaded scene.
		answerWidget.bind(this.sceneModel.scene, null);

		sceneDescription.setText(this.sceneModel.scene.text.toString());
		// The guide is each question's text followed by a space, then comment_desc; e.g. questions
		// A and B with desc C give "A B C".
		StringBuilder stringBuilder = new StringBuilder();
		for(QuestionModel questionModel : this.sceneModel.scene.questions) {
			stringBuilder.append(questionModel.text.toString());
			stringBuilder.append(" ");
		}
		stringBuilder = stringBuilder.append(this.sceneModel.scene.comment_desc);
		sceneGuide.setText(stringBuilder.toString());
		toolbarTitle.setText(this.sceneModel.scene.list_desc.toString());
	}



	// 选择状态相关的界面更新逻辑
	private void updateChoiceState(boolean isChoiced) {
		this.isFinished = isChoiced;
		if(isChoiced) {
			toolbarStatistic.setVisibility(View.VISIBLE);
		} else {
			toolbarStatistic.setVisibility(View.INVISIBLE);
		}
		// The old widget view is removed before a new widget of the matching kind is added, so the
		// container holds one answer view at a time.
		myAnswerContainer.removeAllViews();
		if (isChoiced) {
			answerWidget = new ChoiceAnswerWidget();
			((ChoiceAnswerWidget) answerWidget).setDailyTestType(dailyTestType);
			((ChoiceAnswerWidget) answerWidget).setSceneId(sceneId);
		} else {
			answerWidget = new NoAnswerWidget();
			((NoAnswerWidget) answerWidget).setDailyTestType(dailyTestType);
			((NoAnswerWidget) answerWidget).setSceneId(sceneId);
		}
		myAnswerContainer.addView(answerWidget.createView(this));
		// Before the scene has loaded, the widget is bound with null.
		if(sceneModel != null) {
			answerWidget.bind(sceneModel.scene, null);
		} else {
			answerWidget.bind(null, null);
		}

		// Answered shows the tab bar and hides the spacer and footer; unanswered does the reverse.
		// The footer count checks stop the footer from being added twice or removed when it is
		// absent.
		if(isChoiced) {
			tabLayout.setVisibility(View.VISIBLE);
			headerContainer.getChildAt(0).setVisibility(View.GONE);
			if (listView.getFooterViewsCount() > 0) {
				listView.removeFooterView(footerView);
			}
		} else {
			tabLayout.setVisibility(View.GONE);
			headerContainer.getChildAt(0).setVisibility(View.VISIBLE);
			if (listView.getFooterViewsCount() <= 0) {
				listView.addFooterView(footerView);
			}
		}
		adapter.setChoiceMade(isChoiced);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.toolbar_back:
				finish();
				break;
			case R.id.toolbar_statistic:
				Intent testStatisticActivity = new Intent(this, TestStatisticActivity.class);
				testStatisticActivity.putExtra("scene_id", sceneId);
				testStatisticActivity.putExtra("show_continue_text", false);
				startActivity(testStatisticActivity);
				break;
			case R.id.toolbar_toggle:
				// Mirrors the arrow icon (scaleX -1) when the scene area is hidden and restores it
				// when the area is shown.
				if (sceneArea.getVisibility() == View.VISIBLE) {
					toolbarToggleImage.animate().scaleX(-1f).setDuration(180).start();
					sceneArea.setVisibility(View.GONE);
				} else {
					toolbarToggleImage.animate().scaleX(1f).setDuration(180).start();
					sceneArea.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.recommend_view_tab:
				// Clicking the active tab does nothing; otherwise the adapter switches tab, the
				// tab reloads, the selection states update and the list scrolls to the top.
				if (!recommendViewTab.isSelected()) {
					adapter.setCurrentTab(SquareTab.Recommend);
					adapter.notifyDataSetChanged();
					dataManager.loadTab(SquareTab.Recommend);
					latestViewTab.setSelected(false);
					interestingPeopleTab.setSelected(false);
					recommendViewTab.setSelected(true);
					listView.setSelection(0);
				}
				break;
			case R.id.latest_view_tab:
				if (!latestViewTab.isSelected()) {
					adapter.setCurrentTab(SquareTab.Latest);
					adapter.notifyDataSetChanged();
					dataManager.loadTab(SquareTab.Latest);
					latestViewTab.setSelected(true);
					interestingPeopleTab.setSelected(false);
					recommendViewTab.setSelected(false);
					listView.setSelection(0);
				}
				break;
			case R.id.interesting_people_tab:
				// This branch tests the adapter's current tab instead of the view's selected
				// state; the branches above keep the two in step.
				if (adapter.getCurrentTab() != SquareTab.LikedUser) {
					adapter.setCurrentTab(SquareTab.LikedUser);
					adapter.notifyDataSetChanged();
					dataManager.loadTab(SquareTab.LikedUser);
					latestViewTab.setSelected(false);
					interestingPeopleTab.setSelected(true);
					recommendViewTab.setSelected(false);
					listView.setSelection(0);
				}
				break;
		}
	}

	//  data call back
	@Override
	public void onTabDataLoaded(SquareDataManager manager, SquareTab tab) {
		// Data is stored for every tab, but the list redraws only when the loaded tab is the one
		// showing.
		adapter.setTabData(tab, manager.getTabData(tab));
		if (adapter.getCurrentTab() == tab) {
			adapter.notifyDataSetChanged();
		}
		// After a load, the empty view shows the empty image instead of the progress indicator.
		emptyViewImg.setVisibility(View.VISIBLE);
		emptyViewProgress.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onPointItemUpdated(SquareDataManager manager, SquareTab tab, int itemIndex, boolean force) {
		// Non-forced updates are ignored.
		if (force) {
			adapter.setTabData(tab, manager.getTabData(tab));
			if (adapter.getCurrentTab() == tab) {
				// Child index is the adapter index plus 1 for the header, minus the first visible
				// position; e.g. item 4 with first visible 2 maps to child 3. Off-screen rows give
				// null and are skipped.
				View updateItemView = listView.getChildAt(itemIndex + 1 - listView.getFirstVisiblePosition());
				if(updateItemView != null && updateItemView.getTag() instanceof SquareListAdapter.SquareItemHolder) {
					Logger.getInstance().debug("Rowan", "onPointListItemUpdated position:" + itemIndex);
					((SquareListAdapter.SquareItemHolder)updateItemView.getTag()).refresh(itemIndex);
				}
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onDailyTestFinishedEvent(DailyTestEvent event) {
		if (event.getType() == DailyTestEvent.EventType.FinishTest) {
			// test_id is parsed as an int and compared with the long sceneId.
			int testId = Integer.valueOf(event.getExtra("test_id"));
			if (sceneId == testId) {
				// Collapses the scene area, switches to the answered layout at once, then
				// refetches the scene and all three tabs so they show the new answer.
				if (sceneArea.getVisibility() == View.VISIBLE) {
					toolbarToggleImage.animate().scaleX(-1f).setDuration(300).start();
					sceneArea.setVisibility(View.GONE);
				}
				updateChoiceState(true);

				refreshSceneData();
				adapter.notifyDataSetChanged();
				dataManager.loadTab(SquareTab.Recommend);
				dataManager.loadTab(SquareTab.Latest);
				dataManager.loadTab(SquareTab.LikedUser);
			}
		}
	}

	@Override
	public void onSceneStatsUpdated(SceneStats stats) {
		// Stats that arrive before the scene has loaded are dropped.
		if (sceneModel == null) {
			return;
		}
		// Copies the counts into the model and rebinds the whole scene, which also rebuilds the
		// answer widget.
		sceneModel.scene.likes_count = stats.getLikesCount();
		sceneModel.scene.comments_count = stats.getCommentsCount();
		bindScene(sceneModel);
	}
}
