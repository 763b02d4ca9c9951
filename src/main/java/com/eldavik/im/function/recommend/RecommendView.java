/*
 * Hosts the swipe-card recommendation screen. It inflates the layout, feeds a RecommendDataAdapter
 * into a RecommendPhotoDragView, and turns swipes or button taps into like and dislike requests
 * through UserManager. Pages arrive only through the RecommendDataLoader given to setDataLoader.
 * loadData uses the loading flag to block overlapping requests, then fills the stack or shows the
 * cool-down countdown, the empty layer, the network-error layer or a filter-too-strict card. Guide
 * cards, upload-avatar cards and a pending profile event share the same card flow. Visibility
 * changes drive onShow and onHide, which reload an empty stack and report time spent.
 */
package com.eldavik.im.function.recommend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldavik.im.R;
import com.eldavik.im.base.log.Logger;
import com.eldavik.im.base.widget.GifLoadingView;
import com.eldavik.im.base.widget.Interceptable;
import com.eldavik.im.core.chat.ChatEntryType;
import com.eldavik.im.core.chat.ChatServiceLocator;
import com.eldavik.im.core.chat.util.MessageFactory;
import com.eldavik.im.core.component.security.rongcloud.RongCloudManager;
import com.eldavik.im.core.component.security.user.MyInfoModel;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.component.security.user.model.CustomizedRecommendLikeResponse;
import com.eldavik.im.core.component.security.user.model.MatchMode;
import com.eldavik.im.core.component.security.user.model.UserInfoResponseModel;
import com.eldavik.im.core.quicktalk.QuickTalkSource;
import com.eldavik.im.core.network.common.ResultCallback;
import com.eldavik.im.core.network.resource.ResourceManager;
import com.eldavik.im.core.support.PreferenceHelper;
import com.eldavik.im.core.support.ReportManager;
import com.eldavik.im.core.util.DatabaseUtils;
import com.eldavik.im.db.RealmUser;
import com.eldavik.im.function.info.EditProfileActivity;
import com.eldavik.im.function.info.model.VerifyStatus;
import com.eldavik.im.function.quicktalk.QuickTalkView;
import com.eldavik.im.function.quicktalk.UserInfoProvider;

import org.greenrobot.eventbus.EventBus;

import io.realm.Realm;
import io.rong.imkit.model.message.RecommendLikeEachMessageContent;
import io.rong.imlib.model.Conversation;

import java.util.HashMap;
import java.util.Locale;

/**
 * 推荐功能所在的View
 * <p>
 * 需要使用setDataLoader方法设置自己的数据加载方式
 */

public class RecommendView extends FrameLayout implements View.OnClickListener, UserInfoProvider {
    //上传头像引导卡片的插入间隔
    private int maxCount;

    //自定义拖动视图
    private RecommendPhotoDragView photoDragView;
    //适配器
    private com.eldavik.im.function.recommend.RecommendDataAdapter adapter;
    //数据加载方式
    private RecommendDataLoader dataLoader;
    //动画层
    private RelativeLayout animLayout;
    //当数据被刷完时显示的视图
    private RelativeLayout allEmptyLayout;
    //动画显示马上等待的界面
    private RelativeLayout waitMoreLayout;
    //动画中的退出冷却模式时间
    private TextView waitTimeText;
    //当前的喜欢和不喜欢按钮的区域
    private View buttonArea;
    //喜欢按钮
    private Button likeButton;
    //不喜欢按钮
    private Button dislikeButton;
    //快速聊天按钮
    private QuickTalkView quickTalkView;
    //网络错误提示
    private RelativeLayout networkErrorLayout;
    //刷新按钮
    private Button refreshButton;
    //冷却模式动画
    private CoolDownAinmView coolDownView;
    /**
     * Explains cool-down mode; its text is built once by initHintText with clickable spans.
     */
    private TextView coolDownIntroText;
    /**
     * Shown together with the guide cards; its tag holds how many more real swipes are needed
     * before it hides.
     */
    private TextView slideHintText;
    /**
     * Overlay that swallows every touch while a pending event is being replayed on the top card.
     */
    private View touchInterceptorView;

    /**
     * True until the guide cards have been inserted once; read from per-user preferences on the
     * first visible onShow.
     */
    private boolean guideEnabled;

    //当前被喜欢的数量
    private int likeCount = 0;
    //是否正在加载数据
    private boolean loading = false;
    /**
     * Swipes left before the next upload-avatar card, kept between 1 and maxCount in memory and
     * stored per user so the countdown survives restarts.
     */
    private int avatarGuideNextCount;
    private GifLoadingView loadingView;
    // 筛选条件不足时是否提示用户自动变松筛选条件
    private boolean changeFilterAllowed = true;
    // 是否已读取过新手引导设置
    private boolean visibleHandled = false;
    /**
     * Time onShow ran, in milliseconds; zero means no duration is waiting to be reported.
     */
    private long startTime = 0;
    /**
     * Like or dislike requested from elsewhere for one profile; replayed by onShow and dropped
     * once the stack settles.
     */
    private RecommendProfileEvent pendingEvent = null;

    /**
     * Receives card outcomes from the adapter and routes them to the network requests below.
     */
    private com.eldavik.im.function.recommend.RecommendDataAdapter.OnRecommendActionListener actionListener = new com.eldavik.im.function.recommend.RecommendDataAdapter.OnRecommendActionListener() {
        @Override
        public void onCardsExhausted() {}

        @Override
        public void onCardSkipped(com.eldavik.im.function.recommend.RecommendItemData data) {
            // A skipped card is sent to the server as a dislike.
            requestDislike(data);
        }

        @Override
        public void onCardLiked(RecommendItemData data) {
            RecommendView.this.onCardLiked(data);
        }

        @Override
        public void onCardDisliked(RecommendItemData data) {
            // Reloads only when both the visible stack and the adapter's queue are used up, so
            // queued cards are shown first.
            if (photoDragView.isStackEmpty() && adapter.getCount() <= 0) {
                reloadRecommendations();
            }
        }

    };

    /**
     * 需要在代码中实例化
     *
     * @param context
     */
    public RecommendView(Context context) {
        super(context);
        init();
    }

    /**
     * 需要在xml中配置
     *
     * @param context
     * @param attrs
     */
    public RecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * 需要在xml中配置，带默认主题
     *
     * @param context
     * @param attrs
     * @param defaultTheme
     */
    public RecommendView(Context context, AttributeSet attrs, int defaultTheme) {
        super(context, attrs, defaultTheme);
        init();
    }

    /**
     * 初始化变量
     */
    private void init() {
        // The guide interval comes from remote number config; a missing or zero value falls back
        // to 15.
        double countNumber = ResourceManager.getInstance(getContext()).getNumberOr("number_config.tantan_swip_card_max_count", 15);
        maxCount = (int) countNumber;
        if (maxCount == 0) {
            maxCount = 15;
        }
        avatarGuideNextCount = PreferenceHelper.get(UserManager.getInstance().getUserId())
                .getInt("card_guide_next_avatar_count", maxCount);
        // The stored count of the signed-in user is folded into 1..maxCount: with maxCount 15, a
        // stored 20 becomes 5, and a stored 0 (written when the countdown last hit zero) becomes
        // 15.
        avatarGuideNextCount = avatarGuideNextCount % maxCount;
        if (avatarGuideNextCount == 0) {
            avatarGuideNextCount = maxCount;
        }
        initViews();
    }

    /**
     * Reads the per-user flag saying whether guide cards are still due; it defaults to true and is
     * skipped when no user is signed in.
     */
    private void loadGuideEnabled() {
        MyInfoModel model = UserManager.getInstance().getCurrentUser();
        if (model != null)
            guideEnabled = PreferenceHelper.getDefault().getBoolean("recommend_guide_card_" + model.getId(), true);
    }

    /**
     * 初始化所有所需的视图并做必要的设置
     */
    private void initViews() {
        // Inflated without a parent and added with match-parent params so the layout fills this
        // frame.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_recommend, null);
        addView(rootView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        photoDragView = (RecommendPhotoDragView) rootView.findViewById(R.id.photo_view);
        adapter = new com.eldavik.im.function.recommend.RecommendDataAdapter(getContext());
        adapter.setListener(actionListener);
        photoDragView.setAdapter(adapter);

        // 根据屏幕高度计算卡片缩放比例
        Point size = new Point();
        ((Activity)getContext()).getWindowManager().getDefaultDisplay().getSize(size);
        int height;
        int cardHeight = getResources().getDimensionPixelSize(R.dimen.recommend_card_height);
        int toolbarHeight = getResources().getDimensionPixelSize(R.dimen.main_toolbar_height);
        // Space reserved below the cards and a further margin for the buttons are fixed dp
        // amounts, converted to pixels for this display.
        int bottomHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());
        int buttonBottomDelta = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        height = size.y - toolbarHeight - bottomHeight - buttonBottomDelta;
        // Scales the card to fill the remaining height. For example, a 1920 px screen with a 150
        // px toolbar and 300 + 150 px reserved at density 3 leaves 1320 px; with a 1200 px card
        // the factor is 1.1.
        float factor = height * 1.0f / cardHeight;
        photoDragView.setCardScaleMultiplier(factor);
        // Lifts the stack by a third of the bottom space, e.g. -100 px when that space is 300 px.
        photoDragView.setDefaultTranslationY((int) (-bottomHeight / 3f));
        animLayout = (RelativeLayout) rootView.findViewById(R.id.recommend_anim_ly);
        allEmptyLayout = (RelativeLayout) rootView.findViewById(R.id.rl_all_empty);
        waitMoreLayout = (RelativeLayout) rootView.findViewById(R.id.rl_wait_more);
        waitTimeText = (TextView) rootView.findViewById(R.id.txt_wait_time);
        buttonArea = rootView.findViewById(R.id.ll_btn_area);

        likeButton = (Button) rootView.findViewById(R.id.btn_like);
        dislikeButton = (Button) rootView.findViewById(R.id.btn_dislike);
        // Both buttons, and the refresh button below, are handled in onClick.
        likeButton.setOnClickListener(this);
        dislikeButton.setOnClickListener(this);

        quickTalkView = (QuickTalkView) rootView.findViewById(R.id.view_quick_talk);
        quickTalkView.setQuickTalkSource(QuickTalkSource.recommend);
        quickTalkView.setInfoHolder(this);

        networkErrorLayout = (RelativeLayout) rootView.findViewById(R.id.rl_network_error_view);

        refreshButton = (Button) findViewById(R.id.btn_recommend_refresh);
        refreshButton.setOnClickListener(this);

        coolDownView = (CoolDownAinmView) rootView.findViewById(R.id.cda_cool_down);
        loadingView = (GifLoadingView) findViewById(R.id.loading_view_recommend);
        loadingView.loadAsset("questiondonevideo2.gif");

        slideHintText = (TextView) findViewById(R.id.slide_card_to_continue_hint);
        touchInterceptorView = findViewById(R.id.touch_interceptor_view);
        // Returning true consumes every touch, so while the overlay is visible the cards beneath
        // cannot be dragged.
        touchInterceptorView.setOnTouchListener((v, event) -> true);

        Logger.info("Lyric", "scale factor: " + factor);
        coolDownIntroText = (TextView) rootView.findViewById(R.id.txt_cool_down_intro);
        initHintText();
        photoDragView.setOnDragProgressListener(new RecommendPhotoDragView.DragProgressListener() {

            // Largest button scale, reached at a full drag.
            final float scale = 1.3f;

            @Override
            public void onDragProgress(Direction direction, float percent) {
                switch (direction) {
                    case Like:
                        // Grows the matching button linearly with drag progress (50% gives 1.15)
                        // and shows it pressed once the drag reaches the commit point.
                        likeButton.setScaleX(1f + (scale - 1f) * percent);
                        likeButton.setScaleY(1f + (scale - 1f) * percent);
                        likeButton.setPressed(percent >= 1.0f);
                        break;
                    case Dislike:
                        dislikeButton.setScaleX(1f + (scale - 1f) * percent);
                        dislikeButton.setScaleY(1f + (scale - 1f) * percent);
                        dislikeButton.setPressed(percent >= 1.0f);
                        break;
                }
            }

            @Override
            public void onDragEnded(Direction direction) {
                // Both buttons are reset whatever the direction, since either may have grown
                // during the drag.
                likeButton.setPressed(false);
                likeButton.animate().scaleX(1f).scaleY(1f).setDuration(200).start();
                dislikeButton.setPressed(false);
                dislikeButton.animate().scaleX(1f).scaleY(1f).setDuration(200).start();
                // While the slide hint is showing, each completed swipe counts the hint down
                // instead of the avatar countdown; the hint hides when its tag reaches zero.
                if (slideHintText.getTag() instanceof Integer && direction != Direction.Non) {
                    int left = (Integer) slideHintText.getTag();
                    if (--left == 0) {
                        slideHintText.setTag(null);
                        slideHintText.setVisibility(GONE);
                    } else {
                        slideHintText.setTag(left);
                    }
                } else if (direction != Direction.Non && !TextUtils.isEmpty(adapter.getTopUserId())) {
                    // Only users whose face status is fake count toward the next upload-avatar
                    // card.
                    if (VerifyStatus.fake.name().equals(UserManager.getInstance().getCurrentUser().getFaceStatus())) {
                        // Decrements modulo maxCount. For example, 1 with maxCount 15 gives
                        // (15+1-1)%15 = 0; the zero is persisted and then reset to 15 in memory,
                        // matching what init reads back.
                        avatarGuideNextCount = (maxCount + avatarGuideNextCount - 1) % maxCount;
                        PreferenceHelper.get(UserManager.getInstance().getUserId())
                                .putInt("card_guide_next_avatar_count", avatarGuideNextCount);
                        Logger.info("RecommendView", "avatarGuideNextCount: " + avatarGuideNextCount);
                        if (avatarGuideNextCount == 0) {
                            avatarGuideNextCount = maxCount;
                        }
                    }
                }
            }

            @Override
            public void onSettled() {
                // Buttons are shown only when a card with a user id is on top; guide and
                // explanation cards have none.
                if (!TextUtils.isEmpty(adapter.getTopUserId())) {
                    buttonArea.setVisibility(VISIBLE);
                } else {
                    buttonArea.setVisibility(INVISIBLE);
                }
                // Any swipe triggered by a pending event has finished, so the event is dropped and
                // touches pass through again.
                pendingEvent = null;
                touchInterceptorView.setVisibility(GONE);
            }
        });
    }

    /**
     * Passes the show/hide request to the quick-talk view only; no other child is affected.
     */
    public void setRootViewVisible(boolean show) {
        if(quickTalkView!=null){
            quickTalkView.setRootViewVisible(show);
        }
    }

    /**
     * Exposes the quick-talk view to callers that need to intercept its events.
     */
    public Interceptable getInterceptableView() {
        return quickTalkView;
    }

    @Override
    public void setVisibility(int visibility) {
        // Every visibility change also runs onShow or onHide, so hiding reports time spent and
        // showing may reload.
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            onShow();
        } else {
            onHide();
        }
    }

    /**
     * 刷新当前界面
     */
    public void refresh() {
        // Reuses the current filter setting, so a refresh after loadWithoutFilter still ignores
        // the filter until refresh(true) is called.
        refresh(changeFilterAllowed);
    }

    /**
     * 刷新当前界面
     *
     * @param forceUse 是否强制使用本地筛选条件来加载数据
     */
    public void refresh(boolean forceUse) {
        // A refresh during a load is dropped entirely, leaving the current cards untouched.
        if (loading) {
            return;
        }

        adapter.reset();
        photoDragView.clearCards();
        allEmptyLayout.setVisibility(GONE);
        waitMoreLayout.setVisibility(GONE);
        networkErrorLayout.setVisibility(GONE);
        // Stored before loading because loadData passes this flag to the loader and checks it
        // again when the server reports the filter as too strict.
        changeFilterAllowed = forceUse;
        // When hidden, the stack is only cleared; onShow later calls refresh again because the
        // stack is empty.
        if (getVisibility() == VISIBLE) {
            boolean guideShown = prepareGuideCards();
            showLoading();
            loadData(guideShown);
        }
    }

    /**
     * Builds the three-line cool-down text. The first line links to profile editing, the second
     * ends in a link that posts RecommendStub on the event bus, and the third is plain.
     */
    private void initHintText() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        SpannableString ss = new SpannableString(getContext().getString(R.string.recommend_wait_you_can1));
        ClickableSpan editProfile = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent();
                intent.setClass(getContext(), EditProfileActivity.class);
                getContext().startActivity(intent);
            }
        };
        // The first two characters stay unlinked; only the rest of the string opens profile
        // editing.
        ss.setSpan(editProfile, 2, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(ss);
        builder.append("\n");
        builder.append(getContext().getString(R.string.recommend_wait_you_can2_black));
        ss = new SpannableString(getContext().getString(R.string.recommend_wait_you_can2_blue));
        ClickableSpan stopCooling = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                EventBus.getDefault().post(new RecommendStub());
            }
        };
        ss.setSpan(stopCooling, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(ss);
        builder.append("\n");
        builder.append(getContext().getString(R.string.recommend_wait_you_can3));

        // Without LinkMovementMethod the ClickableSpans would not receive taps.
        coolDownIntroText.setMovementMethod(LinkMovementMethod.getInstance());
        coolDownIntroText.setText(builder);
    }

    private void loadFirstPage() {
        loadData(false);
    }

    /**
     * Asks the loader for one page; guideShown keeps the buttons hidden while guide cards are on
     * top.
     */
    private void loadData(final boolean guideShown) {
        Logger.debug("RecommendView", "enter loadData()");

        // Only one request runs at a time; each path through the callback below clears loading
        // again.
        if (loading) {
            return;
        }
        loading = true;

        Logger.debug("RecommendView", "loadData start");

        // request
        if (dataLoader != null) {
            dataLoader.load(new ResultCallback<CustomizedRecommendationsResponse>() {
                @Override
                public void onSuccess(CustomizedRecommendationsResponse response) {
                    hideLoading();
                    // A non-zero status is handled exactly like a transport failure.
                    if (response.status != 0) {
                        onFailure(response, null);
                    } else if (response.quota_used_up && photoDragView.isStackEmpty()) {
                        // The day's quota is used up: the wait screen counts down to the next one.
                        showCoolDown(response.second_to_count_down, response.total_count_down_seconds);
                        loading = false;
                    } else {
                        Logger.debug("RecommendView", "quota_used_up = " + response.quota_used_up + ",second_to_count_down = " + response.second_to_count_down);
                        Logger.debug("RecommendView", "change_filter = " + response.change_filter);
                        // Emptiness is judged on both the current stack and the new page, so an
                        // empty page while cards remain goes to the else branch without adding
                        // cards.
                        if (photoDragView.isStackEmpty() && (response.customized_recommendations == null || response.customized_recommendations.isEmpty())) {
                            // The explanation card is offered only while the local filter is still
                            // in use; after loadWithoutFilter the empty layer is shown instead.
                            if (response.change_filter && changeFilterAllowed) {
                                addFilterNotEnoughItem();
                            } else {
                                //显示没有更多的图片层
                                showAllEmpty();
                            }
                            loading = false;
                            buttonArea.setVisibility(INVISIBLE);
                        } else {
                            if (!guideShown) {
                                buttonArea.setVisibility(VISIBLE);
                            }
                            // A null list with cards still on screen adds nothing.
                            if (response.customized_recommendations == null) {
                                loading = false;
                            } else {
                                // For users with fake face status, upload-avatar cards are woven
                                // into the page.
                                if (VerifyStatus.fake.name().equals(UserManager.getInstance().getCurrentUser().getFaceStatus())) {
                                    if (response.customized_recommendations != null &&
                                            response.customized_recommendations.size() >= avatarGuideNextCount) {
                                        // find position we should add avatar guide card
                                        for (int i = avatarGuideNextCount; i < response.customized_recommendations.size(); i++, i += maxCount) {
                                            // Starting at avatarGuideNextCount, a card goes in
                                            // every maxCount+1 positions; the extra step skips the
                                            // card just inserted, so maxCount real cards lie
                                            // between guides. E.g. next 3, maxCount 15, 40 items:
                                            // inserts at 3, 19 and 35, giving 43 items.
                                            response.customized_recommendations.add(i, new EmptyRecommendItem(EmptyRecommendItem.EmptyItemType.uploadAvatar));
                                            Logger.info("RecommendView", "add avatar guide item: " + i);
                                        }
                                    }
                                    // Reported for every fake-status page, whether or not a card
                                    // was inserted.
                                    ReportManager.getInstance().newBuilder()
                                            .setCategory("tantan")
                                            .put("event", "change_avatar_card_appear_event")
                                            .send();
                                }
                                adapter.addItems(response.customized_recommendations);
                                // The stack is refilled only when empty; otherwise the new items
                                // stay queued in the adapter.
                                if (photoDragView.isStackEmpty()) {
                                    onRecommendsLoaded();
                                }
                                loading = false;
                            }
                        }
                    }
                }

                @Override
                public void onFailure(CustomizedRecommendationsResponse response, Throwable throwable) {
                    Logger.error("RecommendView", "onFailed" + response + "Throwable" + throwable);
                    // With cards still on screen the failure is silent; the error layer appears
                    // only over an empty stack.
                    if (photoDragView.isStackEmpty()) {
                        //显示网络提示
                        networkErrorLayout.setVisibility(VISIBLE);

                        hideLoading();
                    }

                    loading = false;
                }
            }, changeFilterAllowed);
        }
    }

    // 推荐卡片加载后的处理
    private void onRecommendsLoaded() {
        // Hides the spinner and has the drag view pull the first cards from the adapter.
        hideLoading();
        photoDragView.refillStack();
    }

    private void hideLoading() {
        loadingView.hide();
    }

    private void showLoading() {
        loadingView.show();
    }

    // 对喜欢的推荐进行请求
    private void onCardLiked(final RecommendItemData item) {
        // Liking the filter explanation card means accepting looser filters; other placeholder
        // cards are swiped away with no request.
        if (item instanceof EmptyRecommendItem) {
            if (((EmptyRecommendItem) item).mType == EmptyRecommendItem.EmptyItemType.filterNotEnouph) {
                loadWithoutFilter();
            }
        } else {
            Logger.debug("RecommendView", "requestLike:");
            // The second argument is 1 for like; requestDislike sends 0 through the same call.
            UserManager.getInstance().likeRecommendation(item.id, 1, new LikeCallback(item));
        }
    }

    @Override
    public String getCurrentUserId() {
        // Both ids come from the adapter's top item and feed the quick-talk view through
        // UserInfoProvider.
        return adapter.getTopUserId();
    }

    @Override
    public String getCurrentRongId() {
        return adapter.getTopRongyunId();
    }

    // 提交不喜欢的数据
    private void requestDislike(final RecommendItemData item) {
        Logger.debug("RecommendView", "requestDontLike:" + item);

        // Same placeholder handling as a like, so either swipe direction on the filter card
        // reloads without the filter.
        if (item instanceof EmptyRecommendItem) {
            if (((EmptyRecommendItem) item).mType == EmptyRecommendItem.EmptyItemType.filterNotEnouph) {
                loadWithoutFilter();
            }
        } else {
            UserManager.getInstance().likeRecommendation(item.id, 0, new ResultCallback<CustomizedRecommendLikeResponse>() {
                @Override
                public void onSuccess(CustomizedRecommendLikeResponse response) {
                    Logger.debug("RecommendView", "requestDontLike onSuccess:");
                    // Reloads once nothing is left on screen or queued; the failure branch does
                    // the same, so an empty screen still reloads after a failed request.
                    if (photoDragView.isStackEmpty() && adapter.getCount() <= 0) {
                        reloadRecommendations();
                    }
                }

                @Override
                public void onFailure(CustomizedRecommendLikeResponse response, Throwable throwable) {
                    Logger.debug("RecommendView", "requestDontLike onFailed:" + response);
                    Toast.makeText(getContext(), R.string.recommend_network_error, Toast.LENGTH_SHORT).show();
                    if (photoDragView.isStackEmpty() && adapter.getCount() <= 0) {
                        reloadRecommendations();
                    }
                }
            });
        }
    }

    // 记录一次喜欢
    private void recordLike(final RecommendItemData item) {
        // Counts likes made while this view exists; only the counter changes.
        likeCount++;
    }

    // 显示互相喜欢
    private void showLikeEachOther(final RecommendItemData item) {
        Logger.info("RecommendView", "showLikeEachOther");
        // Switches the chat user to the customized match mode before the other profile is fetched.
        RongCloudManager.getInstance().setUser(MatchMode.customized);
        UserManager.getInstance().fetchUserById(item.id, MatchMode.customized, new ResultCallback<UserInfoResponseModel>() {
            @Override
            public void onSuccess(UserInfoResponseModel response) {
                Logger.info("RecommendView", "showLikeEachOther getUserInfo onSuccess");

                //Cache user info
                Realm realm = Realm.getDefaultInstance();
                realm.beginTransaction();
                realm.copyToRealmOrUpdate(RealmUser.fromUserInfoModel(response));
                DatabaseUtils.closeRealm(realm);
                realm.close();

                // Shows the chat guide for this match, then sends a like-each-other message
                // carrying the current user's info to the other user's chat id.
                ChatServiceLocator.getChatGuideManager().showGuide(ChatEntryType.LIKE_EACH_OTHER, item.id, item.rongyun_id);
                RecommendLikeEachMessageContent model = new RecommendLikeEachMessageContent();
                model.setUserInfo(UserManager.getInstance().getCurrentUser().toUserInfo());

                ChatServiceLocator.getChatMessageRepository().sendMessage(MessageFactory.createMessage(Conversation.ConversationType.PRIVATE,
                        item.rongyun_id, model), null);
            }

            @Override
            public void onFailure(UserInfoResponseModel response, Throwable throwable) {
                Logger.error("RecommendView", "showLikeEachOther getUserInfo onFailed", throwable);

                // On failure the message is still sent, only without the current user's info.
                RecommendLikeEachMessageContent model = new RecommendLikeEachMessageContent();
                ChatServiceLocator.getChatMessageRepository().sendMessage(MessageFactory.createMessage(Conversation.ConversationType.PRIVATE,
                        item.rongyun_id, model), null);
            }
        });
        // The dialog and the report do not wait for the profile fetch; they run at once.
        LikeEachOtherDialog.showRecommend(item, getContext(), null);
        HashMap<String, Object> event = new HashMap<>();
        event.put("event", "changed_virtual_avatar_event");
        event.put("count", 1);
        ReportManager.getInstance().report("tantan", event);
    }

    // 不考虑筛选条件加载数据
    private void loadWithoutFilter() {
        Logger.debug("RecommendView", "LoadDataWithoutFilter()");
        // Clears the stack and reloads with the filter flag off.
        refresh(false);
    }

    /**
     * Posted on the event bus when guide cards are inserted; step 1 marks the first guide.
     */
    public static class GuideStepEvent {
        public GuideStepEvent(int step) {
            this.step = step;
        }

        public int step;
    }

    // 向适配器最后添加说明卡片
    private void addFilterNotEnoughItem() {
        // The explanation card is appended at most once per containsItem check; refillStack then
        // shows it, since the stack is empty when this runs.
        EmptyRecommendItem item = new EmptyRecommendItem();
        item.mType = EmptyRecommendItem.EmptyItemType.filterNotEnouph;
        if (!adapter.containsItem(item)) {
            adapter.appendItem(item);
        }
        photoDragView.refillStack();
    }

    /**
     * 当被加入container时的处理
     */
    public void onShow() {
        // Called from setVisibility as well as by the container; it does nothing unless the view
        // is actually visible.
        if (getVisibility() != VISIBLE) {
            return;
        }
        // The guide preference is read only on the first visible show.
        if (!visibleHandled) {
            loadGuideEnabled();
            visibleHandled = true;
        }
        startTime = System.currentTimeMillis();
        // Removes upload-avatar cards if the face status has changed since they were inserted.
        refreshAvatarGuide();
        if (photoDragView.isStackEmpty()) {
            refresh();
        } else if (pendingEvent != null) {
            // Blocks touches, then after 600 ms swipes the top card in the requested direction if
            // it still belongs to the pending user; otherwise the overlay is removed and nothing
            // else happens.
            touchInterceptorView.setVisibility(VISIBLE);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (pendingEvent == null || pendingEvent.getUserId() == null || !pendingEvent.getUserId().equals(adapter.getTopUserId())) {
                        touchInterceptorView.setVisibility(GONE);
                        return;
                    }
                    // onSettled clears the event and removes the overlay after the swipe finishes.
                    if (pendingEvent.getType().equals("recommend_event_like")) {
                        photoDragView.likeTop();
                    } else if (pendingEvent.getType().equals("recommend_event_dislike")) {
                        photoDragView.dislikeTop();
                    } else {
                        touchInterceptorView.setVisibility(GONE);
                    }
                }
            }, 600);
        }
    }

    public void onPause() {
    }

    /**
     * 当被container隐藏时的处理, 不等于pause的意思
     */
    public void onHide() {
        recordDuration(false);
    }

    /**
     * Reports milliseconds since onShow once, then zeroes startTime so repeated hides do not
     * report again.
     */
    public void recordDuration(boolean clear) {
        if (startTime > 0) {
            long duration = System.currentTimeMillis() - startTime;
            HashMap<String, Object> event = new HashMap<>();
            event.put("event", "tantan_mode_remain_time");
            event.put("duration", duration);
            ReportManager.getInstance().report("duration", event);
            startTime = 0;
        }
    }

    //当用户发出通知时，执行相应的操作
    public void setPendingEvent(RecommendProfileEvent e) {
        // Only stored here; it is acted on at the next onShow when the stack is not empty.
        pendingEvent = e;
    }

    /*
     * 当第一次进入推荐时，显示说明卡片及动作
     */
    private boolean prepareGuideCards() {
        // The first time, inserts three guide cards at the front of the queue; returns true
        // whenever guide cards are queued, so loadData keeps the buttons hidden.
        boolean isContainingGuideItem = false;
        if (guideEnabled) {
            EventBus.getDefault().post(new GuideStepEvent(1));
            EmptyRecommendItem guide1 = new EmptyRecommendItem();
            guide1.mType = EmptyRecommendItem.EmptyItemType.guide1;
            EmptyRecommendItem guide2 = new EmptyRecommendItem();
            guide2.mType = EmptyRecommendItem.EmptyItemType.guide2;
            EmptyRecommendItem guide3 = new EmptyRecommendItem();
            guide3.mType = EmptyRecommendItem.EmptyItemType.confirmUse;

            // If the last guide card is already queued, nothing is inserted again.
            if (adapter.containsItem(guide3)) {
                isContainingGuideItem = true;
            } else {
                // Inserted at index 0 in reverse, so the final order is guide1, guide2,
                // confirmUse.
                adapter.insertItem(0, guide3);
                adapter.insertItem(0, guide2);
                adapter.insertItem(0, guide1);
                isContainingGuideItem = true;

                //下次不再显示新手引导
                guideEnabled = false;
                MyInfoModel myInfo = UserManager.getInstance().getCurrentUser();
                if (myInfo != null) {
                    PreferenceHelper.getDefault().putBoolean("recommend_guide_card_" + myInfo.getId(), guideEnabled);
                }

                buttonArea.setVisibility(INVISIBLE);
                slideHintText.setVisibility(VISIBLE);
                // Two real swipes hide the hint; onDragEnded counts them down.
                slideHintText.setTag(2);
            }
        }

        return isContainingGuideItem;
    }

    private void showCoolDown(double secondsLeft, double totalSeconds) {
        buttonArea.setVisibility(INVISIBLE);
        waitMoreLayout.setVisibility(VISIBLE);
        // Progress is the elapsed share of the wait, e.g. 3600 of 14400 s left gives 0.75; a zero
        // or negative total shows it full.
        coolDownView.setProgress(totalSeconds > 0 ? (float) (1 - secondsLeft / totalSeconds) : 1);
        long left = (long) secondsLeft;
        // Formats the remaining whole seconds as hh:mm:ss, e.g. 3725 becomes 01:02:05.
        waitTimeText.setText(String.format(Locale.getDefault(), "%02d:%02d:%02d", left / 3600, left / 60 % 60, left % 60));
    }

    //当被刷完时，显示没有更多的层
    private void showAllEmpty() {
        // The empty layer is not shown while cards remain on screen.
        if (!photoDragView.isStackEmpty()) {
            return;
        }

        allEmptyLayout.setVisibility(VISIBLE);
    }

    // 加载接下来的推荐
    private void reloadRecommendations() {
        // The spinner appears only over an empty screen; otherwise the next page loads silently.
        if (adapter.getCount() <= 0 && photoDragView.isStackEmpty()) {
            showLoading();
        }
        loadFirstPage();
    }

    //当用户切换时执行相应的操作
    public void onUserChanged(String userId) {
        // Acts only when the changed user is the one on the top card.
        if (!TextUtils.isEmpty(userId) && userId.equals(getCurrentUserId())) {
            photoDragView.setHeapStat(1.0f);
        }
    }

    //设置数据加载方式
    public void setDataLoader(RecommendDataLoader loader) {
        // With no loader set, loadData sends no request.
        this.dataLoader = loader;
    }

    public void refreshAvatarGuide() {
        // Once the face status is no longer fake, an upload-avatar card on top is swiped away and
        // any others are removed from the queue.
        if (!VerifyStatus.fake.name().equals(UserManager.getInstance().getCurrentUser().getFaceStatus())) {
            RecommendItemData curData = null;
            if (photoDragView.getTopViewHolder() != null) {
                curData = photoDragView.getTopViewHolder().getItemData();
            }
            if (curData instanceof EmptyRecommendItem &&
                    ((EmptyRecommendItem) curData).mType == EmptyRecommendItem.EmptyItemType.uploadAvatar) {
                photoDragView.likeTop();
            }
            adapter.removeEmptyItems(EmptyRecommendItem.EmptyItemType.uploadAvatar);
        }
    }

    @Override
    public void onClick(View v) {
        // The like and dislike buttons act on the top card the same way a swipe does.
        switch (v.getId()) {
            case R.id.btn_like:
                photoDragView.likeTop();
                break;
            case R.id.btn_dislike:
                photoDragView.dislikeTop();
                break;
            case R.id.btn_recommend_refresh:
                refresh();
                break;
            case R.id.btn_edit_profile:
                Intent intent = new Intent(getContext(), EditProfileActivity.class);
                getContext().startActivity(intent);
                break;
        }
    }

    /**
     * Supplies pages of recommendations; the flag it receives is the current changeFilterAllowed
     * value.
     */
    public interface RecommendDataLoader {
        void load(ResultCallback<CustomizedRecommendationsResponse> callback, boolean filterActitvitedByServer);
    }

    /**
     * Handles the server's answer to a like for one item.
     */
    private class LikeCallback implements ResultCallback<CustomizedRecommendLikeResponse> {
        RecommendItemData item;

        public LikeCallback(RecommendItemData item) {
            this.item = item;
        }

        @Override
        public void onSuccess(CustomizedRecommendLikeResponse response) {
            Logger.debug("RecommendView", "requestLike:onSuccess" + response);
            // A non-zero status also runs the failure path.
            if (response.status != 0) {
                onFailure(response, null);
            }
            boolean currentProfileHasLike = false;
            // A like that came from a pending profile event for this same user skips the
            // mutual-like dialog.
            if (pendingEvent != null &&
                    pendingEvent.getUserId() != null &&
                    pendingEvent.getUserId().equals(item.id)) {
                currentProfileHasLike = true;
            }
            if (response.customized_like_each_other && !currentProfileHasLike) {
                showLikeEachOther(item);
            }
            recordLike(item);
            if (photoDragView.isStackEmpty() && adapter.getCount() <= 0) {
                reloadRecommendations();
            }
        }

        @Override
        public void onFailure(CustomizedRecommendLikeResponse response, Throwable throwable) {
            Logger.debug("RecommendView", "requestLike:onFailed" + response);
            // The failure is shown as a network toast; the empty-stack reload still happens.
            Toast.makeText(getContext(), R.string.recommend_network_error, Toast.LENGTH_SHORT).show();
            if (photoDragView.isStackEmpty() && adapter.getCount() <= 0) {
                reloadRecommendations();
            }
        }
    }
}
