/*
 * Shows one view point with its comment list and lets the user comment, reply, report, delete,
 * share and reset a vote, keeping the list in step with a cached view point held by
 * DailyContentManager. onCreate runs initData first, then onLoadData, which wires the list, its
 * header and every click handler, and only then registers with EventBus. A posted comment goes to
 * the server through the cached view point and is added locally to both the adapter and the cache.
 * It is then announced with a ViewPointDataUpdated event, which this screen also receives and
 * answers by reloading comments from the cache. Comments and replies may also be copied into a
 * private chat, and a Realm instance lives from initData until onDestroy.
 */
package com.eldavik.im.function.today.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.eldavik.im.R;
import com.eldavik.im.core.chat.ChatEntryType;
import com.eldavik.im.core.chat.ChatServiceLocator;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.component.security.user.model.UserInfoBaseResponseModel;
import com.eldavik.im.core.support.TaggedLogger;
import com.eldavik.im.core.util.ShareHelper;
import com.eldavik.im.core.util.StringUtils;
import com.eldavik.im.core.manager.DailyContentManager;
import com.eldavik.im.core.network.common.CommonResponseModel;
import com.eldavik.im.core.network.common.ResultCallback;
import com.eldavik.im.core.network.today.model.DailyContentCommentListModel;
import com.eldavik.im.core.network.today.model.DailyContentPostCommentResponseModel;
import com.eldavik.im.core.network.today.model.DailyContentViewPointDetailModel;
import com.eldavik.im.core.network.today.model.TodayEvent;
import com.eldavik.im.core.network.today.model.VoteType;
import com.eldavik.im.function.today.adapter.CommentListAdapter2;
import com.eldavik.im.function.today.viewpoint.ViewPointDetailView;
import com.eldavik.im.function.today.detail.ReplyDialog;
import com.eldavik.im.publics.dialog.ListSelectDialog;
import com.eldavik.im.publics.dialog.ShareDialog;

import io.realm.Realm;
import io.rong.imkit.model.message.DailyContentMessageContent;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 今日观点界面
 */
public class ArticleViewPointActivity extends BaseActivity {
    /**
     * Id of the shown view point, read from the "view_point_id" intent extra; every cache lookup
     * through dataManager is keyed by it.
     */
    String viewPointId;
    DailyContentManager dataManager;
    Realm realm;

    View backButton;
    View moreButton;
    /**
     * Vertical header row added to detailList before the adapter is set, so the list wraps the
     * adapter and counts this header as position 0.
     */
    LinearLayout headerContainer;
    ViewPointDetailView viewPointHeader;
    ListView detailList;
    View commentButton;
    /**
     * Rebuilt on each reply or comment tap; sendComment reads the text from whichever dialog was
     * opened last.
     */
    ReplyDialog replyDialog;
    CommentListAdapter2 commentAdapter;

    /**
     * 上次评论的时间，评论后的短时间内滚动到底部不刷新数据
     */
    long lastCommentTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reading_view_point);
        // initData must run before onLoadData, which builds the adapter from viewPointId and uses
        // dataManager in its listeners.
        initData();
        onLoadData();
        // Registration comes after the views exist, since the subscriber touches commentAdapter.
        EventBus.getDefault().register(this);
        // Asks UserManager to fetch black-house data with no callback; sendComment later branches
        // on UserManager.isBlackHouse().
        UserManager.getInstance().fetchBlackHouse(null);
    }

    private void initData() {
        // Opened here and closed in onDestroy; getRealm hands this same instance to others.
        realm = Realm.getDefaultInstance();
        viewPointId = getIntent().getStringExtra("view_point_id");
        dataManager = (DailyContentManager) getStartupComponent().getManager(2);
        // Zero makes the first two-second check in the scroll listener pass at once, since the
        // current time minus 0 is far above 2000.
        lastCommentTime = 0;

        // Without an id nothing can be looked up in the cache, so the activity finishes.
        if (StringUtils.isEmpty(viewPointId)) {
            TaggedLogger.getInstance().warn("ReadingViewPointActivity", "viewPointId == 0");
            finish();
        }
    }

    @Override
    protected void onLoadData() {

        backButton = findViewById(R.id.toolbar_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        moreButton = findViewById(R.id.toolbar_more);

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreMenu();
            }
        });

        detailList = (ListView) findViewById(R.id.view_point_detail_list);
        commentButton = findViewById(R.id.comment_button);
        headerContainer = new LinearLayout(this);
        headerContainer.setOrientation(LinearLayout.VERTICAL);
        // Added with no data and isSelectable false, so taps on the header are not item clicks and
        // getItem at position 0 yields no comment.
        detailList.addHeaderView(headerContainer, null, false);

        commentAdapter = new CommentListAdapter2(this, viewPointId);
        detailList.setAdapter(commentAdapter);
        // The header is built after the adapter because ViewPointDetailView takes commentAdapter.
        loadViewPointHeader();

        detailList.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Set when the last row is on screen and cleared only once a refresh actually starts.
            boolean needsLoadMore = false;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && needsLoadMore) {
                    // Skips the refresh for two seconds after a posted comment so the smooth
                    // scroll to it does not pull a reload; e.g. a comment at t and idle at t+1500
                    // skips it, but needsLoadMore stays true, so the next idle after t+2000
                    // refreshes.
                    if (System.currentTimeMillis() - lastCommentTime > 2000) {
                        needsLoadMore = false;
                        // Calls refresh on the whole cached view point, not a paged load.
                        dataManager.getViewPoint(viewPointId).refresh();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True when the last adapter row, header included, is visible; e.g. first 10 plus
                // 5 visible equals 15 rows. The totalItemCount > 0 guard keeps an empty list from
                // triggering.
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
                    needsLoadMore = true;
                }
            }
        });

        detailList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list's own adapter wraps commentAdapter, so positions include the header and
                // getItem maps them onto comments.
                final DailyContentCommentListModel.DailyContentCommentModel comment = (DailyContentCommentListModel.DailyContentCommentModel) parent.getAdapter().getItem(position);
                // Only a logged-in user may reply, and never to their own comment.
                if (comment != null && comment.user != null && UserManager.getInstance().getCurrentUser() != null &&
                        !UserManager.getInstance().getCurrentUser().getUserId().equals(comment.user.id)) {
                    replyDialog = new ReplyDialog(ArticleViewPointActivity.this);
                    replyDialog.setPresetText("");

                    DailyContentViewPointDetailModel model = dataManager.getViewPoint(viewPointId).getDetail();
                    // When the view point is hidden and the comment is by its author, the hint
                    // uses an anonymous label instead of the nick name, so replying does not
                    // reveal who the author is.
                    if (model != null && model.hidden && model.user != null && model.user.id.equals(comment.user.id)) {
                        replyDialog.setHintText(getString(R.string.today_reply_other, "匿名用户"));
                    } else {
                        replyDialog.setHintText(getString(R.string.today_reply_other, comment.user.nick_name));
                    }

                    // comment.user becomes the @ target, which also decides who receives the
                    // private chat copy.
                    replyDialog.setSendListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendComment(comment.user);
                        }
                    });
                    replyDialog.show();
                }
            }
        });

        // Long press opens report for other people's comments and delete for one's own. Nothing
        // happens while no user is logged in.
        detailList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                DailyContentCommentListModel.DailyContentCommentModel comment = (DailyContentCommentListModel.DailyContentCommentModel) parent.getAdapter().getItem(position);
                if (comment != null && comment.user != null && UserManager.getInstance().getCurrentUser() != null) {
                    if (!UserManager.getInstance().getCurrentUser().getUserId().equals(comment.user.id)) {
                        showReportMenu(comment);
                    } else {
                        showDeleteMenu(comment);
                    }
                }
                // Returns true in every case, so a long press never also fires the item click.
                return true;
            }
        });

        commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No @ user here: the comment is top-level, and sendToPrivateChat then targets the
                // view point's author.
                replyDialog = new ReplyDialog(ArticleViewPointActivity.this);
                replyDialog.setPresetText("");
                replyDialog.setSendListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendComment(null);
                    }
                });
                replyDialog.show();
            }
        });
    }

    /**
     * Builds a local comment for the current user and pushes it into both the adapter and the
     * cached view point, so the list updates without a reload. Expects a logged-in user, since
     * each user field is read straight from getCurrentUser().
     */
    private void addComment(UserInfoBaseResponseModel atUser, String content, String id) {

        DailyContentCommentListModel.DailyContentCommentModel comment = new DailyContentCommentListModel.DailyContentCommentModel();
        comment.user = new DailyContentCommentListModel.DailyContentCommentUserModel();
        comment.user.id = UserManager.getInstance().getCurrentUser().getUserId();
        comment.user.gender = UserManager.getInstance().getCurrentUser().getGender().getValue();
        comment.user.avatar = UserManager.getInstance().getCurrentUser().getAvatars();
        comment.user.nick_name = UserManager.getInstance().getCurrentUser().getNickName();
        comment.at_user = atUser;
        comment.content = content;
        comment.id = id;
        // Timestamp in seconds by integer division; e.g. 12,345 ms becomes 12.
        comment.created_at = System.currentTimeMillis() / 1000l;
        DailyContentViewPointDetailModel detail = dataManager.getViewPoint(viewPointId).getDetail();
        if (detail != null) {
            // Copies the user's own vote from the loaded detail so the new comment shows it; with
            // no detail the field keeps its default.
            comment.user.vote_type = detail.my_vote_type;
        }
        commentAdapter.addComment(comment);
        commentAdapter.notifyDataSetChanged();
        // Also stored in the cached view point, which the event subscriber reads when it reloads
        // comments.
        dataManager.getViewPoint(viewPointId).addComment(comment);
    }

    /**
     * A null atUser means a top-level comment; a non-null one is a reply whose id is sent as the @
     * target.
     */
    private void sendComment(final UserInfoBaseResponseModel atUser) {

        final String content = replyDialog.getCommentText();
        String atUserId = atUser == null ? null : atUser.id;

        // In black-house state the comment is only added locally with the id "black_house"; no
        // event, chat message, timestamp or scroll follows.
        if (UserManager.getInstance().isBlackHouse()) {
            // 黑屋状态下的发言也可以直接在客户端进行，但是不发送到服务器
            addComment(atUser, content, "black_house");
        } else {
            dataManager.getViewPoint(viewPointId).postComment(content, atUserId, new ResultCallback<DailyContentPostCommentResponseModel>() {
                @Override
                public void onSuccess(DailyContentPostCommentResponseModel response) {
                    // On success: local add, event, optional chat copy, then the timestamp set
                    // before scrolling so the scroll's idle state falls inside the two-second
                    // window.
                    if (response != null && response.isSuccess()) {
                        addComment(atUser, content, response.id);
                        postViewPointUpdatedEvent();
                        DailyContentViewPointDetailModel detail = dataManager.getViewPoint(viewPointId).getDetail();
                        // Hidden view points are not copied to chat; a missing detail still is,
                        // though sendToPrivateChat then sends nothing.
                        if (detail == null || !detail.hidden) {
                            sendToPrivateChat(content, atUser);
                        }
                        lastCommentTime = System.currentTimeMillis();
                        // getCount() of the wrapping adapter includes the header, so count minus 1
                        // is the last comment; e.g. header plus 5 comments gives 6 and scrolls to
                        // 5.
                        detailList.smoothScrollToPosition(detailList.getAdapter().getCount() - 1);
                    } else {
                        // A rejected post shows the server's message, a null response a generic
                        // data error; nothing is added locally.
                        if (response != null) {
                            Toast.makeText(ArticleViewPointActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(ArticleViewPointActivity.this, R.string.data_error, Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure(final DailyContentPostCommentResponseModel response, Throwable throwable) {
                    // The failure toast is posted to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ArticleViewPointActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
        }
    }

    /**
     * Status true, this view point's id and bit 8 together make onTodayEventReceived reload
     * comments; the keys here must match those it reads.
     */
    private void postViewPointUpdatedEvent() {
        TodayEvent event = new TodayEvent(TodayEvent.TodayEventType.ViewPointDataUpdated);
        event.put("boolean_event_status", true);
        event.put("string_event_view_id", viewPointId);
        event.put("bitset_updated_data_type", 8);
        EventBus.getDefault().post(event);
    }

    /**
     * Target is atUser for a reply (atStatus true), otherwise the view point's author (atStatus
     * false). Nothing is sent when detail or target is missing, no one is logged in, or the target
     * is the sender, e.g. when commenting on one's own view point.
     */
    private void sendToPrivateChat(String message, UserInfoBaseResponseModel atUser) {
        DailyContentViewPointDetailModel detail = dataManager.getViewPoint(viewPointId).getDetail();
        boolean atStatus = true;
        if (atUser == null) {
            atStatus = false;
            atUser = detail != null ? detail.user : null;
        }

        if (detail != null && atUser != null && UserManager.getInstance().getCurrentUser() != null &&
                !UserManager.getInstance().getCurrentUser().getUserId().equals(atUser.id)) {
            String content = detail.content;
            String authorId = null;
            String authorName = null;
            if (detail.user != null) {
                // An empty author id or nick name is passed on as null.
                if (!StringUtils.isEmpty(detail.user.id)) {
                    authorId = detail.user.id;
                }
                if (!StringUtils.isEmpty(detail.user.nick_name)) {
                    authorName = detail.user.nick_name;
                }
            }
            DailyContentMessageContent content1 = new DailyContentMessageContent(viewPointId, content, message,
                    atUser.rongyun_id, "views", authorId, authorName, atStatus, detail.images);
            // Private conversation keyed by the target's rongyun_id.
            Message docMessage = Message.obtain(atUser.rongyun_id, Conversation.ConversationType.PRIVATE, content1);
            // The guide is shown before the message is sent.
            ChatServiceLocator.getChatGuideManager().showGuide(ChatEntryType.SQUARE_COMMENT, atUser.id, atUser.rongyun_id);
            ChatServiceLocator.getChatMessageRepository().sendMessage(docMessage, null);
        }
    }

    /**
     * onStatusBarChanged(true) before binding and false once the callback runs, on success and on
     * failure alike.
     */
    private void loadViewPointHeader() {
        onStatusBarChanged(true);
        viewPointHeader = new ViewPointDetailView(this, commentAdapter);
        headerContainer.addView(viewPointHeader.createView(this));

        // The callback is moved onto the UI thread because it touches the status bar and shows
        // toasts.
        viewPointHeader.bindView(viewPointId, new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Load state 0 counts as success and triggers a refresh of the cached view
                        // point; any other value shows a failure toast.
                        if (viewPointHeader.getLoadState() == 0) {
                            dataManager.getViewPoint(viewPointId).refresh();
                            onStatusBarChanged(false);
                        } else {
                            onStatusBarChanged(false);
                            Toast.makeText(ArticleViewPointActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns the instance opened in initData; it is closed in onDestroy, so holders must not use
     * it after that or close it themselves.
     */
    public Realm getRealm() {
        return realm;
    }

    /**
     * Single-option dialog: position 0 reports the comment by its id with type "Comment", toasting
     * success, the server's message, or a data error.
     */
    private void showReportMenu(final DailyContentCommentListModel.DailyContentCommentModel comment) {
        ListSelectDialog.OnItemClickListener listener = new ListSelectDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                switch (position) {
                    case 0:
                        UserManager.getInstance().reportCommentOrTest("Comment", null, null, comment.id, new ResultCallback<CommonResponseModel>() {
                            @Override
                            public void onSuccess(CommonResponseModel response) {
                                if (response != null && response.isSuccess()) {
                                    Toast.makeText(ArticleViewPointActivity.this, R.string.today_report_success, Toast.LENGTH_SHORT).show();
                                } else {
                                    if (response != null) {
                                        Toast.makeText(ArticleViewPointActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(ArticleViewPointActivity.this, R.string.data_error, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(final CommonResponseModel response, final Throwable throwable) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (response != null) {
                                            Toast.makeText(ArticleViewPointActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(ArticleViewPointActivity.this, R.string.data_error, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                            }
                        });
                        break;
                }
            }
        };
        ListSelectDialog listDialog = new ListSelectDialog(this, new String[] {
                getString(R.string.today_report_option)
        });
        listDialog.setOnItemClickListener(listener);
        listDialog.show();
    }

    /**
     * Single-option dialog deleting the user's own comment through the cached view point; this
     * method only shows toasts and leaves the adapter as it is.
     */
    private void showDeleteMenu(final DailyContentCommentListModel.DailyContentCommentModel comment) {
        ListSelectDialog.OnItemClickListener listener = new ListSelectDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                switch (position) {
                    case 0:
                        dataManager.getViewPoint(viewPointId).deleteComment(comment.id, new ResultCallback<CommonResponseModel>() {
                            @Override
                            public void onSuccess(CommonResponseModel response) {
                                if (response != null && response.isSuccess()) {
                                    Toast.makeText(ArticleViewPointActivity.this, R.string.today_delete_success, Toast.LENGTH_SHORT).show();
                                } else {
                                    if (response != null) {
                                        Toast.makeText(ArticleViewPointActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(ArticleViewPointActivity.this, R.string.data_error, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(final CommonResponseModel response, final Throwable throwable) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (response != null) {
                                            Toast.makeText(ArticleViewPointActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(ArticleViewPointActivity.this, R.string.data_error, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                            }
                        });
                        break;
                }
            }
        };
        ListSelectDialog listDialog = new ListSelectDialog(this, new String[] {
                getString(R.string.today_delete_option)
        });
        listDialog.setOnItemClickListener(listener);
        listDialog.show();
    }

    /**
     * Same report flow as showReportMenu with type and id passed in; showMoreMenu uses it with
     * "Point" for the view point itself.
     */
    private void reportContent(String type, String id) {
        UserManager.getInstance().reportCommentOrTest(type, null, null, id, new ResultCallback<CommonResponseModel>() {
            @Override
            public void onSuccess(CommonResponseModel response) {
                if (response != null && response.isSuccess()) {
                    Toast.makeText(ArticleViewPointActivity.this, R.string.today_report_success, Toast.LENGTH_SHORT).show();
                } else {
                    if (response != null) {
                        Toast.makeText(ArticleViewPointActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ArticleViewPointActivity.this, R.string.data_error, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(final CommonResponseModel response, final Throwable throwable) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (response != null) {
                            Toast.makeText(ArticleViewPointActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(ArticleViewPointActivity.this, R.string.data_error, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    private void showMoreMenu() {
        viewPointHeader.isMyVoteHidden();
        boolean myViewPoint = viewPointHeader.isMyView();
        boolean myVoteExists = viewPointHeader.hasMyVote();
        String[] options;
        ListSelectDialog listDialog;
        // Reset vote is offered only for someone else's view point on which the user has voted.
        if (!myViewPoint && myVoteExists) {
            options = new String[]{
                    getString(R.string.today_share_option),
                    getString(R.string.today_report_option),
                    getString(R.string.today_vote_reset),
                    getString(R.string.today_read_referenced_article)
            };
            listDialog = new ListSelectDialog(this, options);

        } else {
            options = new String[]{
                    getString(R.string.today_share_option),
                    getString(R.string.today_report_option),
                    getString(R.string.today_read_referenced_article)
            };
            listDialog = new ListSelectDialog(this, options);
        }

        // Share is first in both lists, so index 0 is always the highlighted share entry.
        listDialog.setItemTextColor(0, getResources().getColor(R.color.assistant_color_1));
        final String[] finalOptions = options;
        listDialog.setOnItemClickListener(new ListSelectDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // Ignores positions outside the list that was actually shown.
                if (position < 0 || position >= finalOptions.length) {
                    return;
                }
                // Options are matched by text, not position, because the reset entry shifts "read
                // referenced article" from index 2 to 3 when present.
                final String option = finalOptions[position];
                if (option.equals(getString(R.string.today_share_option))) {
                    // share
                    final ShareDialog shareDialog = new ShareDialog(ArticleViewPointActivity.this, true);
                    shareDialog.setListener(new ListSelectDialog.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position, View v) {
                            // Sharing does nothing until the detail is loaded.
                            DailyContentViewPointDetailModel model = dataManager.getViewPoint(viewPointId).getDetail();
                            if (model == null) {
                                return;
                            }
                            String authorName;
                            // With no author the app name stands in.
                            if (model.user == null) {
                                authorName = getString(R.string.app_name);
                            } else {
                                authorName = model.user.nick_name;
                            }
                            String content = model.content;
                            String title = getString(R.string.today_view_share_title, authorName, content);
                            String description = getString(R.string.today_view_share_description, authorName);
                            String viewUrl = getString(R.string.url_share_daily_article_view, viewPointId);
                            // Positions 0, 1 and 2 pick the three share targets; any other
                            // position does nothing.
                            switch (position) {
                                case 0:
                                    ShareHelper.getInstance(ArticleViewPointActivity.this).shareWebpageToWeChat(viewUrl, title, description);
                                    break;
                                case 1:
                                    ShareHelper.getInstance(ArticleViewPointActivity.this).shareWebpageToMoments(viewUrl, title, description);
                                    break;
                                case 2:
                                    ShareHelper.getInstance(ArticleViewPointActivity.this).shareTextToWeibo(ArticleViewPointActivity.this, viewUrl, title, description);
                                    break;
                            }
                        }
                    });
                    shareDialog.show();
                } else if (option.equals(getString(R.string.today_report_option))) {
                    // report
                    reportContent("Point", viewPointId);
                } else if (option.equals(getString(R.string.today_vote_reset))) {
                    // reset vote
                    viewPointHeader.vote(VoteType.Cancel);
                } else if (option.equals(getString(R.string.today_read_referenced_article))) {
                    // Needs the header's loaded detail for daily_content_id; before it loads this
                    // option does nothing.
                    if (viewPointHeader.getDetail() != null) {
                        Intent article = new Intent(ArticleViewPointActivity.this, TodayDetailActivity.class);
                        article.putExtra("daily_content_id", viewPointHeader.getDetail().daily_content_id);
                        startActivity(article);
                    }
                }
            }
        });
        listDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters and closes the Realm opened in initData, balancing onCreate.
        EventBus.getDefault().unregister(this);
        realm.close();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTodayEventReceived(TodayEvent event) {
        TodayEvent.TodayEventType type = (TodayEvent.TodayEventType) event.getEnumKey();
        switch (type) {
            case ViewPointDataUpdated: {
                // Compared by identity with Boolean.TRUE, which matches the autoboxed true that
                // postViewPointUpdatedEvent stores; a missing key never matches.
                if (event.get("boolean_event_status") == Boolean.TRUE) {
                    // The default "" keeps an event without an id from matching this view point.
                    String id = (String) event.getOrDefault("string_event_view_id", "");
                    if (viewPointId.equals(id)) {
                        int updatedType = (int) event.getOrDefault("bitset_updated_data_type", 0);
                        // Only bit 8 reloads comments: 8 & 8 is 8 and reloads, 16 & 8 is 0 and is
                        // ignored.
                        if ((updatedType & 8) != 0) {
                            commentAdapter.setComments(dataManager.getViewPoint(viewPointId).getComments());
                            commentAdapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
            }
            case VoteView: {
                // Vote events carry the id under the same key; a missing int_vote_state reads as
                // 0.
                if (viewPointId != null && viewPointId.equals(event.get("string_event_view_id"))) {
                    // update vote state
                    int voteState = (int) event.getOrDefault("int_vote_state", 0);
                    // Writes the vote into the cached view point first, then reloads the comments
                    // from it.
                    dataManager.getViewPoint(viewPointId).changeMyVoteType(voteState);
                    commentAdapter.setComments(dataManager.getViewPoint(viewPointId).getComments());
                    commentAdapter.notifyDataSetChanged();
                }
                break;
            }
        }
    }
}
