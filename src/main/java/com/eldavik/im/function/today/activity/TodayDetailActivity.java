/*
 * Shows one daily-content article and its comment list. The article id comes from the launching
 * intent, and the header, toolbar and comment adapter are kept in step with the per-article store
 * from DailyContentManager. onCreate binds the views, picks the store for the id, registers with
 * EventBus and starts the detail request; bindDailyContent then asks the store to refresh the vote
 * area and three comment scopes, and onTodayEvent reads the refreshed data back into the header
 * and CommentListAdapter. Scroll and layout changes drive the toolbar look and the add-message
 * bar. Favorite, share, vote and post actions call the managers and report counts through
 * ReportManager, and onStart and onStop report read counts and read time.
 */
package com.eldavik.im.function.today.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldavik.im.R;
import com.eldavik.im.core.chat.util.ChatNavigator;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.component.security.user.model.BlackHouseResponseModel;
import com.eldavik.im.core.component.security.user.model.UserInfoBaseResponseModel;
import com.eldavik.im.core.manager.DailyContentManager;
import com.eldavik.im.core.manager.MiniAppManager;
import com.eldavik.im.core.network.common.CommonResponseModel;
import com.eldavik.im.core.network.common.ResultCallback;
import com.eldavik.im.core.network.miniapp.model.MiniAppListModel;
import com.eldavik.im.core.network.today.model.DailyContentDetailResponseModel;
import com.eldavik.im.core.network.today.model.DailyContentScope;
import com.eldavik.im.core.network.today.model.DailyContentTab;
import com.eldavik.im.core.network.today.model.DailyContentViewPointDetailModel;
import com.eldavik.im.core.network.today.model.TodayEvent;
import com.eldavik.im.core.network.today.model.VoteType;
import com.eldavik.im.core.support.ReportManager;
import com.eldavik.im.core.util.ShareHelper;
import com.eldavik.im.core.util.StringUtils;
import com.eldavik.im.function.compat.WebViewActivity;
import com.eldavik.im.function.share.ShareTarget;
import com.eldavik.im.function.share.ShareTargetPanel;
import com.eldavik.im.function.today.adapter.CommentListAdapter;
import com.eldavik.im.function.today.detail.ArticleHeaderHolder;
import com.eldavik.im.function.today.detail.BottomSelectDialog;

import io.rong.imkit.model.message.ShareMessageContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the click listener for the three toolbar icons, the add-message bar and the three
 * comment filter buttons; onClick dispatches on the view id.
 */
public class TodayDetailActivity extends BaseActivity implements View.OnClickListener {

    private DailyContentManager contentManager;
    /**
     * Per-article store for articleId, taken once in initArticle; comment lists, the vote area and
     * the user's own point id are all read from it.
     */
    private DailyContentManager.ArticleManager contentStore;
    /**
     * Set true when loadDailyContent starts the request and cleared when the header reports its
     * page loaded.
     */
    private boolean loading = false;
    /**
     * True until the first view-point update for the active filter arrives; onViewPointsUpdated
     * clears it, and while it is true onStart reloads every list and filter changes skip the auto
     * scroll.
     */
    private boolean firstLoad = true;
    /**
     * Wall-clock millis captured in each onStart; onStop reports the difference as the read time.
     */
    private long startTime = 0;
    /**
     * Copy of the article's enable_message flag; when false, setBaseLayout keeps the add-message
     * bar hidden.
     */
    private boolean enableMessage = true;
    /**
     * Starts true so the toolbar is transparent before data arrives; bindDailyContent overwrites
     * it and updateToolbar reads it.
     */
    private boolean showTitleImage = true;
    private boolean showTitle = true;
    /**
     * Becomes true only once bindDailyContent gets a usable response; before that, onStart skips
     * every refresh.
     */
    private boolean dataLoaded = false;

    private View toolbarDivider;
    private ImageView backButton;
    private ImageView likeButton;
    private ImageView shareButton;
    private RelativeLayout titleBar;
    private TextView titleText;

    private RecyclerView recyclerView;
    private CommentListAdapter viewPointAdapter;

    private LinearLayout addMessageLayout;
    private TextView addMessageText;

    private ArticleHeaderHolder headerController;

    private ViewGroup messageTypeBar;
    private TextView allTypeButton;
    private TextView followedTypeButton;
    private TextView selectedTypeButton;

    /**
     * Taken from the "daily_content_id" extra, -1 when absent; also used as the request code for
     * the add-message screen.
     */
    private int articleId;
    /**
     * Stays null until the detail request succeeds; onShareClick does nothing while it is null.
     */
    private DailyContentDetailResponseModel dailyContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_today_detail);
        // Views must exist before anything can call back into them, and the store must exist
        // before EventBus registration and loading, so these calls keep this order.
        contentManager = (DailyContentManager) getStartupComponent().getManager(2);
        onLoadData();
        initArticle();
        // Registered before the load starts so that ArticleDataUpdated events posted after this
        // point reach onTodayEvent; onDestroy unregisters.
        EventBus.getDefault().register(this);
        loadDailyContent();
    }

    private void initArticle() {
        // A missing extra yields -1, and the store is still requested for that id.
        articleId = getIntent().getIntExtra("daily_content_id", -1);
        contentStore = contentManager.getArticle(articleId);
        dailyContent = null;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // On the first onStart the request is still in flight, so nothing is refreshed; on later
        // starts the data is refreshed when the user comes back.
        if (dataLoaded) {
            // If no view-point update has arrived yet, all four lists are requested again;
            // otherwise only the vote area is refreshed.
            if (firstLoad) {
                reloadViewPoints();
            } else {
                contentStore.refreshVoteArea();
            }
        }
        startTime = System.currentTimeMillis();
        // The read count is reported only for a logged-in user.
        if (UserManager.getInstance().getCurrentUser() != null) {
            HashMap<String, Object> countMap = new HashMap<>();
            countMap.put("event", "daily_article_read_count");
            countMap.put("count", 1);
            countMap.put("article_id", articleId);
            String userId = UserManager.getInstance().getCurrentUser().getUserId();
            if (!StringUtils.isEmpty(userId)) {
                // Dashes in the user id become underscores, so "ab-cd" is reported as "ab_cd"; an
                // empty id adds no user_id key.
                countMap.put("user_id", userId.replace('-', '_'));
            }
            ReportManager.getInstance().report("count", countMap);

        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Millis between the latest onStart and this stop, so each visible span is reported on its
        // own.
        long interval = System.currentTimeMillis() - startTime;
        HashMap<String, Object> durationMap = new HashMap<>();
        durationMap.put("event", "daily_article_read_time");
        durationMap.put("duration", interval);
        durationMap.put("article_id", articleId);
        ReportManager.getInstance().report("duration", durationMap);
    }

    @Override
    protected void onLoadData() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_today_detail);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(scrollListener);
        // A layout change can move items without a scroll event, for example when the header grows
        // after binding, so the toolbar and bottom bar are recomputed here too.
        recyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int
                    oldRight, int oldBottom) {
                TodayDetailActivity.this.onLayoutChanged();
            }
        });

        toolbarDivider = findViewById(R.id.toolbar_divider_line);

        backButton = (ImageView) findViewById(R.id.img_back_highlight);
        likeButton = (ImageView) findViewById(R.id.img_like_highlight);
        shareButton = (ImageView) findViewById(R.id.img_share_highlight);
        titleBar = (RelativeLayout) findViewById(R.id.rl_title_highlight);
        titleText = (TextView) findViewById(R.id.txt_title_highlight);

        backButton.setOnClickListener(this);
        likeButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        addMessageLayout = (LinearLayout) findViewById(R.id.rl_add_message);
        addMessageLayout.setOnClickListener(this);
        addMessageText = (TextView) findViewById(R.id.txt_add_messages);

        headerController = ArticleHeaderHolder.create(this);
        headerController.setListener(headerListener);

        viewPointAdapter = new CommentListAdapter(this);
        viewPointAdapter.setHeaderViewHolder(headerController);
        recyclerView.setAdapter(viewPointAdapter);
        // Callbacks from the comment adapter: paging, filter switches and the retry action.
        viewPointAdapter.setListener(new CommentListAdapter.OnCommentActionListener() {
            @Override
            public void onLoadMore() {
                DailyContentManager.ArticleManager articleManager =
                        TodayDetailActivity.this.contentStore;
                // A page is loaded only while the store reports more points for the adapter's
                // current scope.
                if (articleManager.hasMorePoints(viewPointAdapter.getFilterType())) {
                    articleManager.loadMorePoints(viewPointAdapter.getFilterType());
                }
            }

            @Override
            public void onFilterChanged() {
                DailyContentManager.ArticleManager articleManager =
                        TodayDetailActivity.this.contentStore;
                // The adapter has already switched its filter, so the list for the new scope is
                // read from the store and swapped in.
                DailyContentScope filterType = viewPointAdapter.getFilterType();
                viewPointAdapter.setComments(articleManager.getPointsByType(filterType));
                // Scrolls to position 1 only when there is more than one item and the first load
                // is over, so the automatic switch made during the first load does not jump the
                // list.
                if (viewPointAdapter.getItemCount() > 1 && !firstLoad) {
                    recyclerView.smoothScrollToPosition(1);
                }
                updateCommentTypeSelection(filterType);
            }

            // Retry opens the add-message screen rather than reloading.
            @Override
            public void onRetry() {
                openAddMessage();
            }
        });

        messageTypeBar = (ViewGroup) findViewById(R.id.rl_message_type_title);
        allTypeButton = (TextView) messageTypeBar.findViewById(R.id.btn_comment_type_all);
        allTypeButton.setOnClickListener(this);

        followedTypeButton = (TextView) messageTypeBar.findViewById(R.id.btn_comment_type_followed);
        followedTypeButton.setOnClickListener(this);

        selectedTypeButton = (TextView) messageTypeBar.findViewById(R.id.btn_comment_type_selected);
        // The recommended button starts selected; onViewPointsUpdated may later switch the filter
        // to all.
        selectedTypeButton.setSelected(true);
        selectedTypeButton.setOnClickListener(this);
    }

    /**
     * Clears all three filter buttons and then selects the one that matches the scope; a scope not
     * listed in the switch leaves all three cleared.
     */
    private void updateCommentTypeSelection(DailyContentScope type) {
        allTypeButton.setSelected(false);
        followedTypeButton.setSelected(false);
        selectedTypeButton.setSelected(false);
        switch (type) {
            case all:
                allTypeButton.setSelected(true);
                break;
            case recommended:
                selectedTypeButton.setSelected(true);
                break;
            case liked_user:
                followedTypeButton.setSelected(true);
                break;
        }
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener
            () {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // The offset is read from the activity's own list rather than the callback parameter;
            // both refer to the same RecyclerView.
            int yScroll = TodayDetailActivity.this.recyclerView.computeVerticalScrollOffset();
            TodayDetailActivity.this.updateToolbar();
            setBaseLayout(yScroll);
        }
    };

    /**
     * Decides whether the add-message bar is shown; the yScroll argument is not read.
     */
    private void setBaseLayout(int yScroll) {
        // The bar stays hidden when messages are disabled or the adapter has no comments.
        if (!enableMessage || viewPointAdapter.getComments().isEmpty()) {
            addMessageLayout.setVisibility(View.INVISIBLE);
            return;
        }
        if (recyclerView.getChildCount() > 0) {
            // Takes the last attached child: if its adapter position is 1 or more, rows beyond the
            // first item are on screen and the bar is shown. With no children, or only position 0
            // visible, the bar is hidden.
            View last = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
            int firstVisibleItemIndex = recyclerView.getChildAdapterPosition(last);
            if (firstVisibleItemIndex >= 1) {
                addMessageLayout.setVisibility(View.VISIBLE);
                return;
            }
        }
        addMessageLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Switches the toolbar between its transparent and white looks and shows or hides the sticky
     * filter bar, based on scroll offset, first visible position and showTitleImage.
     */
    private void updateToolbar() {
        int firstVisibleItemIndex = 0;
        if (recyclerView.getChildCount() > 0) {
            View first = recyclerView.getChildAt(0);
            // getChildAdapterPosition returns -1 for a child without a position, which the checks
            // below treat like the top of the list.
            firstVisibleItemIndex = recyclerView.getChildAdapterPosition(first);
        }
        // Toolbar style: when the title image is shown, the toolbar stays transparent; once the
        // scroll passes dp_200_in_xhdpi or the first visible position is above 0, it gets a
        // background and a title.
        int yScroll = recyclerView.computeVerticalScrollOffset();
        // 自定义开关打开，标题图片也不为null时，标题栏转为透明
        // 滚动超出 dp_200_in_xhdpi 或首个可见项位置大于0时就变为有颜色和标题
        if (yScroll > getResources().getDimension(R.dimen.dp_200_in_xhdpi) ||
                firstVisibleItemIndex > 0 || !showTitleImage) {
            // The title text shows only once the user has scrolled; with no title image and
            // yScroll 0, the toolbar is white but untitled. If the dimension resolves to 400px, a
            // scroll of 450 gives a white toolbar with title, and 350 at position 0 with an image
            // gives a transparent one.
            setToolbarHighlighted(yScroll > getResources().getDimension(R.dimen.dp_200_in_xhdpi) ||
                    firstVisibleItemIndex > 0);
            // The sticky filter bar appears only after the scroll passes the header's height or
            // the header has left the screen, so it does not duplicate the header's own filter
            // row.
            if (yScroll <= headerController.itemView.getHeight()
                    && firstVisibleItemIndex <= 0) {
                messageTypeBar.setVisibility(View.GONE);
            } else {
                messageTypeBar.setVisibility(View.VISIBLE);
            }
        } else {
            setToolbarTransparent();
        }
    }

    private void setToolbarTransparent() {
        // 0x0 is an ARGB value with zero alpha, so the title bar shows whatever is behind it;
        // white icons are used over the image.
        titleBar.setBackgroundColor(0x0);
        titleText.setVisibility(View.INVISIBLE);
        backButton.setImageResource(R.drawable.arrow_back_white);
        shareButton.setImageResource(R.drawable.icon_share_today);
        likeButton.setImageResource(R.drawable.ic_today_detail_like);
        toolbarDivider.setVisibility(View.INVISIBLE);
    }

    /**
     * White background with dark icons and a divider; the title text shows only when showTitleText
     * is true.
     */
    private void setToolbarHighlighted(boolean showTitleText) {
        titleBar.setBackgroundColor(Color.WHITE);
        if (showTitleText) {
            titleText.setVisibility(View.VISIBLE);
        } else {
            titleText.setVisibility(View.INVISIBLE);
        }
        backButton.setImageResource(R.drawable.today_detail_highlight_back);
        shareButton.setImageResource(R.drawable.icon_share_today_highlight);
        likeButton.setImageResource(R.drawable.ic_today_detail_like_highlight);
        toolbarDivider.setVisibility(View.VISIBLE);
    }


    /**
     * Shared actions for the header and the toolbar; onClick forwards the toolbar icons here, so
     * both places behave the same.
     */
    private ArticleHeaderHolder.ArticleHeaderListener headerListener = new
            ArticleHeaderHolder.ArticleHeaderListener() {
                @Override
                public void onBackClick(View v) {
                    finish();
                }

                @Override
                public void onLikeClick(final View v) {
                    // The new state is the inverse of the clicked view's state, where v is either
                    // the header's like view or the toolbar likeButton. Both are updated at once,
                    // before the request, so the icon responds immediately.
                    final boolean isFavorite = !v.isSelected();
                    headerController.setLikeSelected(isFavorite);
                    likeButton.setSelected(isFavorite);
                    if (isFavorite) {
                        contentManager.getFavorites().addFavorite(articleId,
                                new ResultCallback<CommonResponseModel>() {
                                    @Override
                                    public void onSuccess(CommonResponseModel response) {
                                        // A success response re-applies the selected state and
                                        // shows a confirmation. A non-success response shows the
                                        // server message, a null response shows a data error, and
                                        // in both of these cases the selection is left unchanged.
                                        if (response != null && response.isSuccess()) {
                                            headerController.setLikeSelected(true);
                                            likeButton.setSelected(true);
                                            Toast.makeText(TodayDetailActivity.this,
                                                    R.string.today_detail_favorite_success,
                                                    Toast.LENGTH_SHORT).show();
                                        } else if (response != null) {
                                            Toast.makeText(TodayDetailActivity.this,
                                                    response.getMessage(),
                                                    Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(TodayDetailActivity.this,
                                                    R.string.data_error,
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void onFailure(CommonResponseModel response, Throwable
                                            error) {
                                        // The failure path touches views, so it is posted to the
                                        // UI thread, and it reverts both like views to unselected.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                headerController.setLikeSelected(false);
                                                likeButton.setSelected(false);
                                                Toast.makeText(TodayDetailActivity.this, R
                                                        .string.network_error, Toast.LENGTH_SHORT)
                                                        .show();
                                            }
                                        });
                                    }
                                });
                    } else {
                        contentManager.getFavorites().removeFavorite(articleId, new ResultCallback
                                <CommonResponseModel>() {
                            @Override
                            public void onSuccess(CommonResponseModel response) {
                                if (response != null && response.isSuccess()) {
                                    headerController.setLikeSelected(false);
                                    likeButton.setSelected(false);
                                    Toast.makeText(TodayDetailActivity.this, R.string
                                            .today_detail_remove_favorite_success, Toast
                                            .LENGTH_SHORT).show();
                                } else if (response != null) {
                                    Toast.makeText(TodayDetailActivity.this, response.getMessage
                                            (), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(TodayDetailActivity.this, R.string.data_error,
                                            Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailure(CommonResponseModel response, Throwable error) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Failure while removing restores the selected state on
                                        // both views.
                                        headerController.setLikeSelected(true);
                                        likeButton.setSelected(true);
                                        Toast.makeText(TodayDetailActivity.this, R.string
                                                .network_error, Toast
                                                .LENGTH_SHORT).show();
                                    }
                                });
                            }
                        });
                    }
                }

                @Override
                public void onShareClick(View v) {
                    // Sharing needs the loaded title, digest and image url, so a click before the
                    // detail has loaded is ignored.
                    if (null != dailyContent) {
                        final BottomSelectDialog dialog = new BottomSelectDialog
                                (TodayDetailActivity.this, null);
                        final ShareTargetPanel panel = new ShareTargetPanel();
                        panel.setSelectedListener(new ShareTargetPanel.OnTargetSelectedListener() {
                            @Override
                            public void onTargetSelected(ShareTarget target) {
                                // The share url is built from a string resource with the article
                                // id filled in; title and description are wrapped by their own
                                // format resources.
                                String shareUrl = getString(R.string
                                        .url_share_daily_article_dailycontent, String.valueOf
                                        (articleId));

                                String title = dailyContent.daily_content.title;
                                String description = dailyContent.daily_content.digest;
                                String shareTitle = getString(R.string.today_article_share_title,
                                        title);
                                String shareDescription = getString(R.string
                                        .today_article_share_description, description);
                                Drawable shareImage = null;
                                // The header's image is attached only when its view is visible,
                                // otherwise null is passed and the share goes out without an
                                // image.
                                if (headerController != null && headerController.articleImage !=
                                        null && headerController.articleImage.getVisibility() ==
                                        View
                                                .VISIBLE) {
                                    shareImage = headerController.articleImage.getDrawable();
                                }
                                // The first three targets go to ShareHelper's external share
                                // methods, and the last two of those pass the drawable. Roogoo
                                // builds a ShareMessageContent with an in-app link for this id and
                                // hands it to the chat screen. A target not listed only reports
                                // and dismisses.
                                switch (target) {
                                    case Moment:
                                        ShareHelper.getInstance(TodayDetailActivity.this)
                                                .shareWebpageWithDrawableToMoments(shareUrl,
                                                        shareTitle,
                                                        shareDescription, shareImage);
                                        break;
                                    case Wechat:
                                        ShareHelper.getInstance(TodayDetailActivity.this)
                                                .shareWebpageWithDrawableToWeChat(shareUrl,
                                                        shareTitle,
                                                        shareDescription, shareImage);
                                        break;
                                    case Weibo:
                                        ShareHelper.getInstance(TodayDetailActivity.this)
                                                .shareTextToWeibo(TodayDetailActivity.this,
                                                        shareUrl, shareTitle, shareDescription);
                                        break;
                                    case Roogoo:
                                        ShareMessageContent content = new ShareMessageContent();
                                        content.setType("roogoo");
                                        content.setUrl("eldavik://today_content?id=" + articleId);
                                        content.setContent(shareTitle);
                                        content.setImageUrl(dailyContent.daily_content.title_image);
                                        ChatNavigator.shareToChat(TodayDetailActivity.this,
                                                content);
                                        break;
                                }

                                // The share click is reported only for a user with a non-empty id,
                                // and it is reported for every target chosen.
                                if (!StringUtils.isEmpty(UserManager.getInstance().getUserId())) {
                                    HashMap<String, Object> countMap = new HashMap<>();
                                    countMap.put("event", "event_click_article_share");
                                    countMap.put("count", 1);
                                    countMap.put("extra", UserManager.getInstance().getUserId());
                                    countMap.put("article_id", articleId);
                                    ReportManager.getInstance().report("count", countMap);

                                }
                                dialog.dismiss();
                            }
                        });
                        dialog.attachWidget(panel, null, null);
                        dialog.show();
                    }
                }

                @Override
                public void onPageLoaded(boolean success) {
                    // Pairs with onStatusBarChanged(true) in loadDailyContent, undoing it once the
                    // header's page has finished, whether or not it succeeded.
                    onStatusBarChanged(false);
                    TodayDetailActivity.this.loading = false;
                }

                @Override
                public void onVote(VoteType type, ResultCallback<CommonResponseModel> callback) {
                    // Reports the vote, tagged "miniapp" when the activity was opened from the
                    // past-selections mini app and "default" otherwise, then lets the store send
                    // the vote with the caller's callback.
                    HashMap<String, Object> countMap = new HashMap<>();
                    countMap.put("event", "past_selections_to_article_like");
                    countMap.put("count", 1);
                    if (isFromPastSelection()) {
                        countMap.put("extra", "miniapp");
                    } else {
                        countMap.put("extra", "default");
                    }
                    ReportManager.getInstance().report("count", countMap);
                    contentStore.voteArticle(type, callback);
                }
            };

    /**
     * Returns true only when the calling activity name starts with WebViewActivity's class name,
     * its last path segment is "miniapp", and the mini app with the given id is named
     * "past-selections".
     */
    private boolean isFromPastSelection() {
        String activityName = getCallingActivityName();

        Log.i("TodayDetailActivity", "isFromPastSelection() called: callingActivity: " +
                activityName);
        if (activityName != null && activityName.startsWith(WebViewActivity.class.getName())) {
            // Prefixing a scheme makes Uri parse the rest as authority, path and query. For
            // example "…WebViewActivity/miniapp?id=7" yields last segment "miniapp" and id "7".
            Uri uri = Uri.parse("scheme://" + activityName);
            if ("miniapp".equals(uri.getLastPathSegment())) {
                int miniAppId = Integer.parseInt(uri.getQueryParameter("id"));
                // Manager index 3 is cast to MiniAppManager to look the app up by its numeric id;
                // an unknown id gives null and the method returns false.
                MiniAppListModel.MiniAppInfoModel miniApp = ((MiniAppManager) getStartupComponent().getManager(3))
                        .getMiniAppInfoById(miniAppId);
                if (miniApp != null && "past-selections".equals(miniApp.name)) {
                    return true;
                }
            }
        }

        return false;
    }


    /**
     * Starts the detail request, then the black-house fetch. Both are asynchronous, so the
     * status-bar change and the loading flag below are applied before any result arrives.
     */
    private void loadDailyContent() {
        contentStore.loadArticleDetail(articleId, new ResultCallback<DailyContentDetailResponseModel>() {
            @Override
            public void onSuccess(DailyContentDetailResponseModel data) {
                // The model is kept for sharing before binding; bindDailyContent finishes the
                // activity if the response is unusable.
                TodayDetailActivity.this.dailyContent = data;
                TodayDetailActivity.this.bindDailyContent(TodayDetailActivity.this.dailyContent);
            }

            @Override
            public void onFailure(DailyContentDetailResponseModel error, Throwable exception) {
                // Shown on the UI thread because the failure callback's thread is not assumed; the
                // screen stays open with no data.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(TodayDetailActivity.this, R.string.network_error,
                                android.widget.Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
        loadBlackHouseList();
        onStatusBarChanged(true);
        loading = true;
    }

    /**
     * Asks the store for the vote area and all three comment scopes. This method updates no views;
     * they change when onTodayEvent handles the resulting data events.
     */
    private void reloadViewPoints() {
        contentStore.refreshVoteArea();
        contentStore.refreshPoints(DailyContentScope.all);
        contentStore.refreshPoints(DailyContentScope.recommended);
        contentStore.refreshPoints(DailyContentScope.liked_user);
    }

    /**
     * Binds the detail once it has loaded, or finishes the activity when the response or its
     * daily_content is null.
     */
    private void bindDailyContent(DailyContentDetailResponseModel response) {
        if (response != null && response.daily_content != null) {
            dataLoaded = true;
            // Forces should_show_title_image off when there is no image url, before the header
            // binds, so the header and showTitleImage both see the corrected value.
            if (StringUtils.isEmpty(response.daily_content.title_image)) {
                response.daily_content.should_show_title_image = false;
            }
            reloadViewPoints();
            headerController.bind(response);
            likeButton.setSelected(response.daily_content.is_favorited);
            // enable_view false hides the header's empty views; enable_message false hides its
            // message-type row and locks the comment list.
            applyEnableView(response.daily_content.enable_view);
            applyEnableMessage(response.daily_content.enable_message);
            enableMessage = response.daily_content.enable_message;
            showTitleImage = response.daily_content.should_show_title_image;
            showTitle = response.daily_content.should_show_title;
            if (showTitle) {
                titleText.setText(response.daily_content.title);
            }
            // Without a title image the list is inset for the system bars; with one, the content
            // draws behind the status bar under the transparent toolbar.
            recyclerView.setFitsSystemWindows(!showTitleImage);
        } else {
            finish();
        }
    }

    /**
     * Asks UserManager to fetch the black-house list; both callbacks ignore the result, so this
     * method has no visible effect here.
     */
    private void loadBlackHouseList() {
        UserManager.getInstance().fetchBlackHouse(new ResultCallback<BlackHouseResponseModel>() {
            @Override
            public void onSuccess(BlackHouseResponseModel data) {

            }

            @Override
            public void onFailure(BlackHouseResponseModel error, Throwable exception) {

            }
        });
    }

    private void applyEnableView(boolean enableView) {
        if (!enableView) {
            headerController.hideEmptyViews();
        }
    }

    private void applyEnableMessage(boolean enableMessage) {
        if (!enableMessage) {
            headerController.hideMessageType();
            // Parameter shadows the field of the same name; bindDailyContent stores the field
            // right after this call.
            viewPointAdapter.lockList();
        }
    }

    /**
     * Passes the header the vote-area list, the id of the point in the vote area and the total
     * count of the recommended tab.
     */
    private void refreshViewPoints(List<DailyContentViewPointDetailModel> viewPoints) {
        DailyContentManager.ArticleManager articleManager = contentManager.getArticle
                (articleId);
        String voteAreaPoinId = articleManager.getVoteAreaPointId();
        headerController.setViewPoints(viewPoints, voteAreaPoinId,contentManager.getArticle
                (articleId).getTotalCount(DailyContentTab.recommended));
    }

    private void onViewPointsUpdated(List<DailyContentViewPointDetailModel> viewPoints,
                                     DailyContentScope scope) {
        // Runs once, on the first update for the active filter. If that scope reports zero pages,
        // the filter falls back to all. For example, with the default recommended filter and 0
        // pages, the filter becomes all, and this recommended update then no longer matches, so it
        // does not replace the list below.
        if (firstLoad && scope.equals(viewPointAdapter.getFilterType())) {
            if (contentStore.getTotalPages(viewPointAdapter.getFilterType()) <= 0) {
                viewPointAdapter.setFilterType(DailyContentScope.all);
            }
            firstLoad = false;
        }
        // Updates for other scopes are ignored here; they are read from the store when the user
        // switches filters.
        if (scope.equals(viewPointAdapter.getFilterType())) {
            viewPointAdapter.setComments(viewPoints);
        }
        // With no point of the user's own, the bar offers to add a comment; otherwise it offers to
        // show it. The same id, possibly empty, is passed to the adapter as its keyword.
        if (StringUtils.isEmpty(contentStore.getMyPointId())) {
            addMessageText.setText(getString(R.string.today_i_have_new_comment));
        } else {
            addMessageText.setText(getString(R.string.today_look_my_message));
        }
        viewPointAdapter.setKeyword(contentStore.getMyPointId());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so events stop reaching the destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so the views can be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTodayEvent(TodayEvent event) {
        // Only data events for this article and with a true status are handled; the article id is
        // boxed so equals compares it with the event's Integer value.
        if (event.getEnumKey() == TodayEvent.TodayEventType.ArticleDataUpdated
                && Integer.valueOf(articleId).equals(event.get("int_event_article_id"))) {
            if (Boolean.TRUE.equals(event.get("boolean_event_status"))) {
                // bit 1: vote area updated
                if ((((int) event.get("bitset_updated_data_type")) & 1) !=
                        0) {
                    refreshViewPoints(contentManager.getArticle(articleId).getVoteArea());
                }
                // bit 2: view point list updated
                if ((((int) event.get("bitset_updated_data_type")) & 2) != 0) {
                    // The list passed in is always the one for the adapter's current filter, while
                    // the scope comes from the event; onViewPointsUpdated compares the two.
                    onViewPointsUpdated(contentManager.getArticle(articleId).getPointsByType
                                    (viewPointAdapter.getFilterType()),
                            (DailyContentScope) event.get("enum_message_type"));
                }
            }
        } else if (event.getEnumKey() == TodayEvent.TodayEventType.ViewHideStatusChanged) {
            // This branch does not check the article id; the changed view is looked up against
            // this activity's article.
            String viewId = (String) event.get("string_event_view_id");
            boolean hideStatus = (boolean) event.get("boolean_hide_name");
            DailyContentManager.ArticleManager articleManager =
                    contentManager.getArticle(articleId);
            List<DailyContentViewPointDetailModel> voteArea = articleManager.getVoteArea();
            boolean inVoteArea = false;
            DailyContentViewPointDetailModel view = contentManager.getViewPoint(viewId).getDetail();
            for (DailyContentScope type : new DailyContentScope[]{DailyContentScope.all,
                    DailyContentScope.recommended,
                    DailyContentScope.liked_user}) {
                // The adapter is reloaded only when the view sits in the currently shown scope, so
                // hidden-state changes in other scopes do not redraw the list.
                int index = contentStore.indexOfPoint(view, type);
                // 如果有包含，更新自己的
                if (index >= 0 && type == viewPointAdapter.getFilterType()) {
                    viewPointAdapter.setComments(contentStore
                            .getPointsByType(viewPointAdapter.getFilterType()));
                    viewPointAdapter.notifyDataSetChanged();
                }
            }
            for (int i = 0; i < voteArea.size(); i++) {
                DailyContentViewPointDetailModel viewPoint = voteArea.get(i);
                // Every vote-area entry with the same id gets the new hidden flag, and the header
                // is refreshed only if at least one entry matched.
                if (viewPoint.id.equals(viewId)) {
                    viewPoint.hidden = hideStatus;
                    inVoteArea = true;
                }
            }
            if (inVoteArea) {
                refreshViewPoints(voteArea);
            }

        } else if (event.getEnumKey() == TodayEvent.TodayEventType.ViewPointDataUpdated) {
            if (event.get("boolean_event_status") == Boolean.TRUE) {
                // A missing view id defaults to an empty string, and a view without detail ends
                // the handling.
                String viewId = (String) event.getOrDefault("string_event_view_id", "");
                DailyContentViewPointDetailModel self =
                        contentManager.getViewPoint(viewId).getDetail();
                if (self == null) {
                    return;
                }

                for (DailyContentScope type : new DailyContentScope[]{DailyContentScope.all,
                        DailyContentScope.recommended,
                        DailyContentScope.liked_user}) {
                    int index = contentStore.indexOfPoint(self, type);
                    // 如果有包含，更新自己的
                    if (index >= 0 && type == viewPointAdapter.getFilterType()) {
                        viewPointAdapter.setComments(contentStore.getPointsByType(viewPointAdapter
                                .getFilterType()));
                        viewPointAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_add_message:
                // Without a point of the user's own, this opens the add-message screen and reports
                // the click for a user with an id; otherwise it opens that point's detail screen.
                if (StringUtils.isEmpty(contentStore.getMyPointId())) {
                    openAddMessage();
                    if (!StringUtils.isEmpty(UserManager.getInstance().getUserId())) {
                        HashMap<String, Object> countMap = new HashMap<>();
                        countMap.put("event", "event_click_article_add_new_message");
                        countMap.put("count", 1);
                        countMap.put("extra", UserManager.getInstance().getUserId());
                        ReportManager.getInstance().report("count",
                                countMap);
                    }
                    break;
                } else {
                    Intent showMyMessage = new Intent(this, ArticleViewPointActivity.class);
                    showMyMessage.putExtra("view_point_id", contentStore.getMyPointId());
                    startActivity(showMyMessage);
                }
                break;
            case R.id.img_back_highlight:
                headerListener.onBackClick(view);
                break;
            case R.id.img_share_highlight:
                headerListener.onShareClick(view);
                break;
            case R.id.img_like_highlight:
                // Passes the toolbar icon, so its selected state is the one the header listener
                // inverts.
                headerListener.onLikeClick(view);
                break;
            case R.id.btn_comment_type_all:
                // The filter buttons only change the adapter's filter; the button highlight is
                // updated in onFilterChanged.
                viewPointAdapter.setFilterType(DailyContentScope.all);
                break;
            case R.id.btn_comment_type_followed:
                viewPointAdapter.setFilterType(DailyContentScope.liked_user);
                break;
            case R.id.btn_comment_type_selected:
                viewPointAdapter.setFilterType(DailyContentScope.recommended);
                break;
        }
    }

    /**
     * Shows a just-posted comment at once by building a model from the current user and the result
     * data and inserting it into the store's all scope.
     */
    private void addLocalMessage(String messageId, String content, List<String> pictures, boolean
            hidden) {
        contentStore.setMyPointId(messageId);
        DailyContentViewPointDetailModel myPoint = new DailyContentViewPointDetailModel();
        myPoint.id = messageId;
        myPoint.user = new UserInfoBaseResponseModel();
        myPoint.user.have_talk = true;
        myPoint.user.id = UserManager.getInstance().getCurrentUser().getUserId();
        myPoint.user.avatar = UserManager.getInstance().getCurrentUser().getAvatars();
        myPoint.user.nick_name = UserManager.getInstance().getCurrentUser().getNickName();
        myPoint.user.rongyun_id = UserManager.getInstance().getCurrentUser().getRongyunIdValue();
        myPoint.created_at = System.currentTimeMillis();
        myPoint.content = content;
        myPoint.hidden = hidden;
        if (pictures != null && !pictures.isEmpty()) {
            List<String> images = new ArrayList<>();
            for (String item : pictures) {
                if (!item.startsWith("file://")) {
                    item = "file://" + item;
                }
                images.add(item);
            }
            myPoint.images = images;
        }
        // Only the all scope receives the new point; the adapter list is replaced when all is the
        // active filter, and otherwise it is only redrawn when it is empty.
        contentStore.insertPoint(DailyContentScope.all, myPoint);
        if (viewPointAdapter.getFilterType() == DailyContentScope.all) {
            viewPointAdapter.setComments(contentStore.getPointsByType(DailyContentScope.all));
        } else {
            if (viewPointAdapter.getComments() == null || viewPointAdapter.getComments()
                    .isEmpty()) {
                viewPointAdapter.notifyDataSetChanged();
            }
        }
        // The user now owns a point, so the bar switches to viewing it, and the new id becomes the
        // keyword the adapter uses.
        addMessageText.setText(getString(R.string.today_look_my_message));
        viewPointAdapter.setKeyword(messageId);
    }

    private void onMessagePosted(String messageId, String content, List<String> pictures, boolean
            hidden) {
        // The local insert happens first, then the post is reported, tagged "miniapp" or "default"
        // by isFromPastSelection.
        addLocalMessage(messageId, content, pictures, hidden);
        contentStore.setMyPointId(messageId);
        HashMap<String, Object> countMap = new HashMap<>();

        countMap.put("event", "past_selections_to_article_post_view_success");
        countMap.put("count", 1);
        if (isFromPastSelection()) {
            countMap.put("extra", "miniapp");
        } else {
            countMap.put("extra", "default");
        }
        ReportManager.getInstance().report("count", countMap);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is the article id passed by openAddMessage, and a result code of 1
        // means a comment was posted; any other result is ignored.
        if (requestCode == articleId) {
            if (resultCode == 1) {
                String content = data.getStringExtra("result_content");
                boolean hideMyself = data.getBooleanExtra("result_hidden", false);
                ArrayList<String> pictures = data.getStringArrayListExtra("result_img_array");
                String viewpointID = data.getStringExtra("result_msg_id");

                onMessagePosted(viewpointID, content, pictures, hideMyself);
            }
        }
    }

    /**
     * Opens the add-message screen for this article; its result comes back to onActivityResult
     * under the article id as the request code.
     */
    private void openAddMessage() {
        Intent intent = new Intent();
        intent.putExtra("article_id", articleId);
        intent.setClass(this, AddMessageActivity.class);
        startActivityForResult(intent, articleId);
    }

    /**
     * Does the same work as a scroll, so the toolbar and bottom bar match the new layout even when
     * the offset has not changed.
     */
    private void onLayoutChanged() {
        int yScroll = recyclerView.computeVerticalScrollOffset();
        updateToolbar();
        setBaseLayout(yScroll);
    }
}
