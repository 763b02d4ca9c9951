/*
 * Keeps paged client-side copies of daily content data from the business host and reports each
 * change as a TodayEvent on the default EventBus. The outer manager pages the dated journal list
 * and hands out per-id sub-managers for articles, view points and messages from small LRU caches,
 * plus one shared favorites manager. Most loaders follow the same steps: a busy flag drops
 * overlapping requests, page 1 clears the list on success before merging, an id matcher drives the
 * merge, then the next page and end flag are recomputed and an event with "boolean_event_status"
 * is posted. The outer manager also subscribes to vote and like events and patches only the cached
 * sub-managers whose id matches.
 */
package com.eldavik.im.core.manager;

import android.content.Context;
import android.util.LruCache;

import com.eldavik.im.R;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.component.security.user.model.UserInfoBaseResponseModel;
import com.eldavik.im.core.network.HostType;
import com.eldavik.im.core.network.RetryRequest;
import com.eldavik.im.core.network.common.CommonResponseModel;
import com.eldavik.im.core.network.common.ResultCallback;
import com.eldavik.im.core.network.today.model.DailyContentCommentListModel;
import com.eldavik.im.core.network.today.model.DailyContentDetailResponseModel;
import com.eldavik.im.core.network.today.model.DailyContentFavoriteListModel;
import com.eldavik.im.core.network.today.model.DailyContentLikeListModel;
import com.eldavik.im.core.network.today.model.DailyContentListModel;
import com.eldavik.im.core.network.today.model.DailyContentPostCommentResponseModel;
import com.eldavik.im.core.network.today.model.DailyContentPostViewResponseModel;
import com.eldavik.im.core.network.today.model.DailyContentScope;
import com.eldavik.im.core.network.today.model.DailyContentTab;
import com.eldavik.im.core.network.today.model.DailyContentViewPointDetailModel;
import com.eldavik.im.core.network.today.model.DailyContentViewPointListModel;
import com.eldavik.im.core.network.today.model.DailyContentVoteListModel;
import com.eldavik.im.core.network.today.model.MessageEventType;
import com.eldavik.im.core.network.today.model.MessagePosterVoteListModel;
import com.eldavik.im.core.network.today.model.TodayEvent;
import com.eldavik.im.core.network.today.model.ViewPointEventType;
import com.eldavik.im.core.network.today.model.VoteType;
import com.eldavik.im.core.support.TaggedLogger;
import com.eldavik.im.core.util.ListMerger;
import com.eldavik.im.core.util.StringUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.DeleteBuilder;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Manages daily contents.
 */
public class DailyContentManager extends BaseManager {
  /**
   * Used to resolve request URLs from string resources, and passed on to every sub-manager created
   * here.
   */
  private Context context;
  /**
   * Dated journal groups in merged order; callers only ever get copies of it through getDates.
   */
  private List<DailyContentListModel.DailyContentDateModel> dates;
  /**
   * Taken from the last successful page response, so it stays null until the first load succeeds.
   */
  private String coverUrl;
  /**
   * Page that loadMore will request; starts at 1 and is clamped to totalPages once the last page
   * has arrived.
   */
  private int nextPage;
  /**
   * Set before a request goes out and cleared in both callbacks, so refresh and loadMore calls
   * made while a request is in flight do nothing.
   */
  private boolean loading;
  private int totalPages;
  /**
   * Not set in the constructor, so it starts false and hasMore reports true before any page has
   * loaded.
   */
  private boolean reachedEnd;
  /**
   * Holds at most 5 article managers; an evicted manager loses its loaded pages, and a later
   * getArticle builds a fresh, empty one.
   */
  LruCache<Integer, ArticleManager> articles; // key=artilceId
  /**
   * Holds at most 10 view point managers; only the ones still cached receive the vote updates from
   * onAssistantTodayEventReceived.
   */
  LruCache<String, ViewPointManager> viewPoints; // key=viewPointId
  /**
   * Holds at most 10 message managers; like updates from events reach only the entries still in
   * this cache.
   */
  LruCache<String, MessageManager> messages; // key=messageId
  /**
   * Created once and never replaced, so every caller of getFavorites shares the same list and
   * paging state.
   */
  FavoriteManager favorites;

  public DailyContentManager(Context context) {
    this.context = context;
    dates = new ArrayList<>();
    nextPage = 1;
    loading = false;
    totalPages = 1;
    articles = new LruCache<>(5);
    viewPoints = new LruCache<>(10);
    messages = new LruCache<>(10);
    favorites = new FavoriteManager(context);
    // Registration makes onAssistantTodayEventReceived receive TodayEvents, including the ones
    // this manager and its sub-managers post themselves.
    EventBus.getDefault().register(this);
  }

  public String getCoverUrl() {
    return coverUrl;
  }

  public List<DailyContentListModel.DailyContentDateModel> getDates() {
    // Returns a shallow copy: callers may reorder or clear it without touching the internal list,
    // but the date models themselves are shared.
    return new ArrayList<>(dates);
  }

  public FavoriteManager getFavorites() {
    return favorites;
  }

  public ArticleManager getArticle(int id) {
    // LruCache.get returns null for a missing key, so the first request for an id creates and
    // caches a manager; the second get returns that same instance and marks it most recently used.
    if (articles.get(id) == null) {
      articles.put(id, new ArticleManager(context, id));
    }

    return articles.get(id);
  }

  public ViewPointManager getViewPoint(String id) {
    // Same get-or-create pattern as getArticle, keyed by the view point id string; with ten
    // entries already cached, the put evicts the least recently used one.
    if (viewPoints.get(id) == null) {
      viewPoints.put(id, new ViewPointManager(context, id));
    }

    return viewPoints.get(id);
  }

  public MessageManager getMessage(String id) {
    // Same get-or-create pattern, keyed by message id.
    if (messages.get(id) == null) {
      messages.put(id, new MessageManager(context, id));
    }

    return messages.get(id);
  }

  public boolean hasMore() {
    // True before the first load and after any page short of the last; false once a page at or
    // past totalPages has been merged.
    return !reachedEnd;
  }

  public void refresh() {
    // Page 1 with 5 items per page; since dates are cleared only after a successful response, a
    // failed refresh keeps the previous list.
    loadPage(1, 5);
  }

  public void loadMore() {
    // Requests nextPage; after the last page it stays clamped at totalPages, so a further call
    // fetches that last page again and the merge sees those journals a second time.
    loadPage(nextPage, 5);
  }

  private void loadPage(final int page, int pageSize) {
    // A call made while busy is dropped rather than queued, and no event is posted for it.
    if (loading) {
      return;
    }

    loading = true;
    GetBuilder builder = OkHttpUtils.get();
    builder.addParams("page", String.valueOf(page));
    builder.addParams("page_size", String.valueOf(pageSize));
    (new RetryRequest<DailyContentListModel>(DailyContentListModel.class, builder))
        .request(HostType.BUSINESS_HOST, context.getString(R.string.url_daily_content),
            new ResultCallback<DailyContentListModel>() {
              @Override
              public void onSuccess(DailyContentListModel response) {
                // A null body or a response reporting failure is handled like a transport failure:
                // TodayContentUpdated with status false is posted and no state changes.
                if (response == null || !response.isSuccess()) {
                  // Failed
                  TodayEvent event = new TodayEvent(TodayEvent.TodayEventType.TodayContentUpdated);
                  event.put("boolean_event_status", false);
                  EventBus.getDefault().post(event);
                } else {
                  // Successful
                  coverUrl = response.cover_url;
                  // Stored before the merge so the next-page computation below uses this
                  // response's page count.
                  totalPages = response.total_pages;
                  if (page == 1) {
                    // Cleared only on success, so the old journals are replaced in one step when
                    // refresh data arrives.
                    dates.clear();
                  }

                  ListMerger.mergeInto(dates, response.journals,
                      new ListMerger.MergeStrategy<DailyContentListModel.DailyContentDateModel>() {
                        @Override
                        public boolean matches(DailyContentListModel.DailyContentDateModel item1,
                                               DailyContentListModel.DailyContentDateModel item2) {
                          // Two journals count as the same when the existing item's publish_date
                          // is non-null and equal to the incoming one; an existing item with a
                          // null date never matches.
                          return item1.publish_date != null && item1.publish_date.equals(item2.publish_date);
                        }
                      });
                  // Example: with total_pages 3, page 1 gives nextPage 2 and reachedEnd false;
                  // page 3 gives nextPage 4, clamped back to 3, with reachedEnd true.
                  nextPage = page + 1;
                  if (nextPage > totalPages) {
                    nextPage = totalPages;
                    reachedEnd = true;
                  } else {
                    reachedEnd = false;
                  }

                  // Success and failure use this same event type and differ only in the status
                  // flag.
                  TodayEvent event = new TodayEvent(TodayEvent.TodayEventType.TodayContentUpdated);
                  event.put("boolean_event_status", true);
                  EventBus.getDefault().post(event);
                }

                // Cleared after both the failed and the successful branch so the next refresh or
                // loadMore is accepted.
                loading = false;
              }

              @Override
              public void onFailure(DailyContentListModel model, Throwable error) {
                TodayEvent event = new TodayEvent(TodayEvent.TodayEventType.TodayContentUpdated);
                event.put("boolean_event_status", false);
                EventBus.getDefault().post(event);

                // Without this reset a single network failure would leave loading set and block
                // every later page request.
                loading = false;
              }
            });
  }

  /**
   * With ThreadMode.BACKGROUND the handler runs on a background thread when the event is posted
   * from the main thread, and on the posting thread otherwise.
   */
  @Subscribe(threadMode = ThreadMode.BACKGROUND)
  public void onAssistantTodayEventReceived(TodayEvent todayEvent) {
    // The enum key selects the branch; every other type, including the ones this class posts
    // itself, falls through to default.
    TodayEvent.TodayEventType eventType = (TodayEvent.TodayEventType) todayEvent.getEnumKey();
    switch (eventType) {
      case VoteView:
        // Identity comparison with Boolean.TRUE works because an autoboxed true is the cached
        // Boolean.TRUE instance; a missing status gives null and skips the update.
        if (todayEvent.get("boolean_event_status") == Boolean.TRUE) {
          String targetId = (String) todayEvent.getOrDefault("string_event_view_id", "");
          // Any non-zero state applies that vote, so 1 calls applyVote(1) and -1 calls
          // applyVote(-1), while 0 or a missing key removes the current vote.
          int voteValue = (Integer) todayEvent.getOrDefault("int_vote_state", 0);
          // Only a view point manager still in the cache is patched; an evicted one is rebuilt
          // empty by the next getViewPoint and has to load its detail again.
          if (viewPoints.get(targetId) != null) {
            if (voteValue != 0) {
              viewPoints.get(targetId).applyVote(voteValue);
            } else {
              viewPoints.get(targetId).removeVote();
            }
          }
        }
        break;
      case LikeMessage:
        if (todayEvent.get("boolean_event_status") == Boolean.TRUE) {
          String messageId = (String) todayEvent.getOrDefault("string_event_message_id", "");
          if (messages.get(messageId) != null) {
            // A true like state prepends the current user's like; false or a missing key removes
            // it.
            if (todayEvent.getOrDefault("boolean_like_state", false) == Boolean.TRUE) {
              messages.get(messageId).addLocalLike();
            } else {
              messages.get(messageId).removeLocalLike();
            }
          }
        }
        break;
      default:
        break;
    }
  }

  /**
   * Shared paging and comment logic for a commentable target; the subclass supplies the target
   * type and id used in every request and event.
   */
  private static abstract class CommentManager {
    /**
     * Final but mutable and shared with subclasses; callers only receive copies of it from
     * getComments.
     */
    final List<DailyContentCommentListModel.DailyContentCommentModel> comments;
    Context context;

    int nextPage;
    boolean reachedEnd;
    int totalPages;
    boolean loading;

    public CommentManager(Context context) {
      this.context = context;
      nextPage = 1;
      totalPages = 1;
      loading = false;
      comments = new ArrayList<>();
    }

    /**
     * Sends the new comment without adding it to the local list, which reflects it after the next
     * refresh; subclasses wrap the callback to bump the detail's comment count.
     */
    public void postComment(String content, String atUserId,
                            ResultCallback<DailyContentPostCommentResponseModel> callback) {
      PostFormBuilder builder = OkHttpUtils.post();
      builder.addParams("target_type", getTargetType().name());
      builder.addParams("target_id", getTargetId());
      builder.addParams("content", content);
      // A null id leaves at_user_uuid out of the form entirely.
      if (atUserId != null) {
        builder.addParams("at_user_uuid", atUserId);
      }

      (new RetryRequest<>(DailyContentPostCommentResponseModel.class, builder))
          .request(HostType.BUSINESS_HOST, context.getString(R.string.url_square_comment_add),
              callback);
    }

    /**
     * Deletes on the server, then removes the comment with the same id from the local list only
     * when the response reports success.
     */
    public void deleteComment(final String id, final ResultCallback<CommonResponseModel> callback) {
      DeleteBuilder builder = OkHttpUtils.deleteBuilder();
      builder.addParams("id", id);

      (new RetryRequest<>(CommonResponseModel.class, builder))
          .request(HostType.BUSINESS_HOST, context.getString(R.string.url_square_comment),
              new ResultCallback<CommonResponseModel>() {
                @Override
                public void onSuccess(CommonResponseModel response) {
                  // The success check sits in the loop condition, so for a null or failed response
                  // the loop runs zero times and the list is left as it was.
                  for (int i = 0; response != null && response.isSuccess() && i < comments.size(); i++) {
                    // Only the first comment with a matching id is removed; the break below ends
                    // the loop right after the event is posted.
                    if (comments.get(i).id.equals(id)) {
                      comments.remove(i);
                      TodayEvent event = new TodayEvent(getTargetType().getEventType());
                      event.put("boolean_event_status", true);
                      switch (getTargetType()) {
                        case Point:
                          // Point targets also carry the target id so listeners can tell which
                          // view point changed.
                          event.put("string_event_view_id", getTargetId());
                          break;
                        default:
                          break;
                      }
                      // Uses the same bitset value 8 as a successful comment page load.
                      event.put("bitset_updated_data_type", 8);
                      EventBus.getDefault().post(event);
                      break;
                    }
                  }
                  // The caller's callback runs for every response, null or unsuccessful ones
                  // included, after any local removal.
                  if (callback != null) {
                    callback.onSuccess(response);
                  }
                }

                @Override
                public void onFailure(CommonResponseModel errorResponse, Throwable throwable) {
                  if (callback != null) {
                    callback.onFailure(errorResponse, throwable);
                  }
                }
              });
    }

    public List<DailyContentCommentListModel.DailyContentCommentModel> getComments() {
      return new ArrayList<>(comments);
    }

    public void refresh() {
      // Comments are fetched 20 per page; page 1 replaces the list on success.
      loadPage(1, 20);
    }

    public void loadMore() {
      loadPage(nextPage, 20);
    }

    private void loadPage(final int page, int pageSize) {
      // Same drop-if-busy rule as the outer loader, with a separate flag per comment manager
      // instance.
      if (loading) {
        return;
      }

      loading = true;
      GetBuilder builder = OkHttpUtils.get();
      builder.addParams("page", String.valueOf(page));
      builder.addParams("page_size", String.valueOf(pageSize));
      // The enum constant's name and the target id select whose comments the server returns.
      builder.addParams("target_type", getTargetType().name());
      builder.addParams("target_id", getTargetId());
      (new RetryRequest<>(DailyContentCommentListModel.class, builder))
          .request(HostType.BUSINESS_HOST, context.getString(R.string.url_square_comment),
              new ResultCallback<DailyContentCommentListModel>() {
                @Override
                public void onSuccess(DailyContentCommentListModel response) {
                  if (response == null || !response.isSuccess()) {
                    // Failed
                    TodayEvent event =
                        new TodayEvent(getTargetType().getEventType());
                    event.put("boolean_event_status", false);
                    EventBus.getDefault().post(event);
                  } else {
                    // Successful
                    if (page == 1) {
                      comments.clear();
                    }
                    totalPages = response.total_pages;
                    ListMerger.mergeInto(comments, response.items,
                        new ListMerger.MergeStrategy<DailyContentCommentListModel.DailyContentCommentModel>() {
                          @Override
                          public boolean matches(DailyContentCommentListModel.DailyContentCommentModel item1,
                                                 DailyContentCommentListModel.DailyContentCommentModel item2) {
                            // Comments match only when both ids are non-null and equal, so entries
                            // without an id are never treated as the same.
                            return item1.id != null && item2.id != null && item1.id.equals(item2.id);
                          }
                        });
                    // Same clamping as the journal loader; example: total_pages 1 and page 1 give
                    // nextPage 2, clamped to 1, with reachedEnd true.
                    nextPage = page + 1;
                    if (nextPage > totalPages) {
                      nextPage = totalPages;
                      reachedEnd = true;
                    } else {
                      reachedEnd = false;
                    }

                    TodayEvent event =
                        new TodayEvent(getTargetType().getEventType());
                    event.put("boolean_event_status", true);
                    switch (getTargetType()) {
                      case Point:
                        event.put("string_event_view_id", getTargetId());
                        break;
                      default:
                        break;
                    }
                    event.put("bitset_updated_data_type", 8);
                    EventBus.getDefault().post(event);
                  }

                  // Reset after both branches so a failed response does not lock the loader.
                  loading = false;
                }

                @Override
                public void onFailure(DailyContentCommentListModel model, Throwable error) {
                  TodayEvent event =
                      new TodayEvent(getTargetType().getEventType());
                  event.put("boolean_event_status", false);
                  EventBus.getDefault().post(event);

                  loading = false;
                }
              });
    }

    /**
     * Decides the request's target_type and the event type posted for comment changes.
     */
    protected abstract ViewPointEventType getTargetType();

    /**
     * Sent as target_id, and for Point targets also as string_event_view_id in events.
     */
    protected abstract String getTargetId();
  }

  /**
   * Comment manager for one message that also keeps paged likes, paged voters and the message
   * detail.
   */
  public static class MessageManager extends CommentManager {
    /**
     * Likes in merged order, with a locally added like placed at index 0; addLocalLike and
     * removeLocalLike both look only at that position.
     */
    final List<DailyContentLikeListModel.DailyContentLikeModel> likes;

    final List<MessagePosterVoteListModel.MessagePosterVoteModel> voters;
    private String messageId;
    private DailyContentViewPointDetailModel detail;
    /**
     * Starts at 0; nothing in this class changes it.
     */
    int voteType;

    int nextVoterPage;
    int totalVoterPages;
    boolean loadingVoters;
    boolean voterEnd;

    int nextLikePage;
    int totalLikePages;
    boolean loadingLikes;
    boolean reachedLikeEnd;

    public MessageManager(Context context, String messageId) {
      super(context);
      this.messageId = messageId;
      likes = new ArrayList<>();
      nextLikePage = 1;
      totalLikePages = 1;
      loadingLikes = false;
      reachedLikeEnd = false;

      voters = new ArrayList<>();
      nextVoterPage = 1;
      totalVoterPages = 1;
      loadingVoters = false;
      voterEnd = false;

      voteType = 0;
    }

    public DailyContentViewPointDetailModel getDetail() {
      return detail;
    }

    /**
     * Fetches the detail from the view point detail endpoint, sending the message id as id.
     */
    public void loadDetail(final ResultCallback<DailyContentViewPointDetailModel> callback) {
      GetBuilder builder = OkHttpUtils.get();
      builder.addParams("id", String.valueOf(messageId));
      (new RetryRequest<DailyContentViewPointDetailModel>(DailyContentViewPointDetailModel.class,
          builder))
          .request(HostType.BUSINESS_HOST, context.getString(R.string.url_daily_content_points_detail),
              new ResultCallback<DailyContentViewPointDetailModel>() {
                @Override
                public void onSuccess(DailyContentViewPointDetailModel result) {
                  // The cached detail is replaced only on success; a failed response keeps any
                  // earlier detail.
                  if (result != null && result.isSuccess()) {
                    detail = result;
                  }
                  // Posted for every response that reaches onSuccess, with status true even when
                  // the response reported failure; the message id and bit 64 point listeners to
                  // getDetail.
                  TodayEvent event =
                      new TodayEvent(TodayEvent.TodayEventType.MessageDataUpdated);
                  event.put("boolean_event_status", true);
                  event.put("string_event_message_id",
                      messageId);
                  event.put("bitset_updated_data_type", 64);
                  EventBus.getDefault().post(event);
                  // The raw result, possibly null or unsuccessful, is still forwarded to the
                  // caller.
                  if (callback != null) {
                    callback.onSuccess(result);
                  }
                }

                @Override
                public void onFailure(DailyContentViewPointDetailModel errorResponse, Throwable
                    throwable) {
                  if (callback != null) {
                    callback.onFailure(errorResponse, throwable);
                  }
                }
              });
    }

    /**
     * Uses the messageId argument, which shadows the field, so the caller chooses which message to
     * delete; no local state changes and the callback is passed straight through.
     */
    public void deleteMessage(String messageId, final ResultCallback callback) {
      DeleteBuilder builder = OkHttpUtils.deleteBuilder();
      builder.addParams("message_id", messageId);
      (new RetryRequest<CommonResponseModel>(CommonResponseModel.class, builder)).request
          (HostType.BUSINESS_HOST,
              context.getString(R.string.url_daily_points), callback);
    }

    @Override
    protected ViewPointEventType getTargetType() {
      // Returning Point makes comment events for messages carry string_event_view_id set to the
      // message id.
      return ViewPointEventType.Point;
    }

    @Override
    protected String getTargetId() {
      return messageId;
    }


    /**
     * Adds a like on the server with target type Message; the local like list changes only through
     * addLocalLike, which the outer manager calls on a LikeMessage event.
     */
    public void likeMessage(ResultCallback<CommonResponseModel> callback) {
      PostFormBuilder builder = OkHttpUtils.post();
      builder.addParams("target_type", MessageEventType.Message.name());
      builder.addParams("target_id", getTargetId());

      (new RetryRequest<CommonResponseModel>(CommonResponseModel.class, builder)).request
          (HostType.BUSINESS_HOST,
              context.getString(R.string.url_quare_like_add), callback);
    }

    /**
     * Server-side counterpart of likeMessage; the local list changes only through removeLocalLike.
     */
    public void unlikeMessage(ResultCallback<CommonResponseModel> callback) {
      DeleteBuilder builder = OkHttpUtils.deleteBuilder();
      builder.addParams("target_type", MessageEventType.Message.name());
      builder.addParams("target_id", getTargetId());

      (new RetryRequest<CommonResponseModel>(CommonResponseModel.class, builder)).request
          (HostType.BUSINESS_HOST,
              context.getString(R.string.url_quare_like_remove), callback);
    }

    public List<DailyContentLikeListModel.DailyContentLikeModel> getLikes() {
      return new ArrayList<>(likes);
    }

    public void refreshLikes() {
      // Likes load 30 per page; page 1 replaces the list on success.
      loadLikes(1, 30);
    }

    public void loadMoreLikes() {
      loadLikes(nextLikePage, 30);
    }

    private void loadLikes(final int page, int pageSize) {
      // A separate busy flag from the comment loader, so likes and comments can load at the same
      // time.
      if (loadingLikes) {
        return;
      }

      loadingLikes = true;
      GetBuilder builder = OkHttpUtils.get();
      builder.addParams("page", String.valueOf(page));
      builder.addParams("page_size", String.valueOf(pageSize));
      builder.addParams("target_type", MessageEventType.Message.name());
      builder.addParams("target_id", getTargetId());
      (new RetryRequest<DailyContentLikeListModel>(DailyContentLikeListModel.class, builder))
          .request(HostType.BUSINESS_HOST, context.getString(R.string.url_quare_like),
              new ResultCallback<DailyContentLikeListModel>() {
                @Override
                public void onSuccess(DailyContentLikeListModel response) {
                  if (response == null || !response.isSuccess()) {
                    // The failure event carries no message id, unlike the success event below.
                    TodayEvent event =
                        new TodayEvent(MessageEventType.Message.getEventType());
                    event.put("boolean_event_status", false);
                    EventBus.getDefault().post(event);
                  } else {
                    if (page == 1) {
                      likes.clear();
                    }

                    // Stored before merging so the clamp below uses this response's page count.
                    totalLikePages = response.total_pages;
                    ListMerger.mergeInto(likes, response.items,
                        new ListMerger.MergeStrategy<DailyContentLikeListModel.DailyContentLikeModel>() {
                          @Override
                          public boolean matches(
                              DailyContentLikeListModel.DailyContentLikeModel item1,
                              DailyContentLikeListModel.DailyContentLikeModel item2) {
                            return item1.id != null && item2.id != null && item1.id.equals(item2.id);
                          }
                        });
                    // Example: total_pages 2 and page 2 give nextLikePage 3, clamped to 2, with
                    // reachedLikeEnd true.
                    nextLikePage = page + 1;
                    if (nextLikePage > totalLikePages) {
                      nextLikePage = totalLikePages;
                      reachedLikeEnd = true;
                    } else {
                      reachedLikeEnd = false;
                    }

                    TodayEvent event =
                        new TodayEvent(MessageEventType.Message.getEventType());
                    event.put("boolean_event_status", true);
                    // The message id and bit 16 mark a like-list change for this message.
                    event.put("string_event_message_id",
                        getTargetId());
                    event.put("bitset_updated_data_type", 16);
                    EventBus.getDefault().post(event);
                  }

                  loadingLikes = false;
                }

                @Override
                public void onFailure(DailyContentLikeListModel errorResponse, Throwable throwable) {
                  TodayEvent event =
                      new TodayEvent(MessageEventType.Message.getEventType());
                  event.put("boolean_event_status", false);
                  EventBus.getDefault().post(event);

                  loadingLikes = false;
                }
              });
    }

    /**
     * Prepends a like for the current user unless the first entry already belongs to that user, so
     * a repeated like event does not stack a second entry on top.
     */
    private void addLocalLike() {
      String myUserId = UserManager.getInstance().getCurrentUserId();
      // An empty list takes the add path; otherwise the first entry's user id decides.
      if (likes != null && (likes.size() == 0 || (likes.size() > 0 && !myUserId.equals(likes.get
          (0).user.id)))) {
        // The new entry has only user id, avatar and gender filled in; its own id stays unset, and
        // a page-1 load later replaces it with server data.
        DailyContentLikeListModel.DailyContentLikeModel likeModel = new DailyContentLikeListModel
            .DailyContentLikeModel();
        likeModel.user = new UserInfoBaseResponseModel();
        likeModel.user.id = UserManager.getInstance().getCurrentUser().getId();
        likeModel.user.avatar = UserManager.getInstance().getCurrentUser().getAvatars();
        likeModel.user.gender = UserManager.getInstance().getCurrentUser().getGender().getValue();
        likes.add(0, likeModel);
        // Example: a detail with up_votes_count 4 goes to 5; with no detail loaded only the list
        // changes.
        if (detail != null) {
          detail.up_votes_count++;
        }
        // Posted only when an entry was actually added, with the same bit 16 as a like-page load.
        TodayEvent event =
            new TodayEvent(TodayEvent.TodayEventType.MessageDataUpdated);
        event.put("boolean_event_status", true);
        event.put("string_event_message_id", messageId);
        event.put("bitset_updated_data_type", 16);
        EventBus.getDefault().post(event);
      }
    }

    /**
     * Removes the current user's like only when it sits at index 0, which is where addLocalLike
     * puts it.
     */
    private void removeLocalLike() {
      String myUserId = UserManager.getInstance().getCurrentUserId();

      if (likes != null && likes.size() > 0 && myUserId.equals(likes.get(0).user.id)) {
        likes.remove(0);
        if (detail != null) {
          // Example: up_votes_count 5 goes to 4 when the first like was the current user's.
          detail.up_votes_count--;
        }
        TodayEvent event =
            new TodayEvent(TodayEvent.TodayEventType.MessageDataUpdated);
        event.put("boolean_event_status", true);
        event.put("string_event_message_id", messageId);
        event.put("bitset_updated_data_type", 16);
        EventBus.getDefault().post(event);
      }
    }

    public int getVoteType() {
      return voteType;
    }

    public List<MessagePosterVoteListModel.MessagePosterVoteModel> getVoters() {
      return new ArrayList<>(voters);
    }

    /**
     * Voters are paged 20 at a time; refresh asks for page 1.
     */
    public void refreshVoters() {
      loadVoters(1, 20);
    }

    public void loadMoreVoters() {
      loadVoters(nextVoterPage, 20);
    }

    private void loadVoters(final int page, int pageSize) {
      // Guarded by its own busy flag, separate from comments and likes.
      if (loadingVoters) {
        return;
      }

      loadingVoters = true;
      GetBuilder builder = OkHttpUtils.get();
      builder.addParams("page", String.valueOf(page));
      builder.addParams("page_size", String.valueOf(pageSize));
      builder.addParams("message_id", messageId);
      new RetryRequest<MessagePosterVoteListModel>(MessagePosterVoteListModel.class,
          builder);
    }

    @Override
    public void postComment(String content, String atUserId,
                            final ResultCallback<DailyContentPostCommentResponseModel> callback) {
      // Wraps the caller's callback so a successful post bumps detail.comments_count before the
      // caller runs.
      super.postComment(content, atUserId, new ResultCallback<DailyContentPostCommentResponseModel>() {
        @Override
        public void onSuccess(DailyContentPostCommentResponseModel response) {
          // A null or failed response leaves the count unchanged but is still forwarded.
          if (response != null && response.isSuccess()) {
            if (detail != null) {
              detail.comments_count++;
            }
          }
          if (callback != null) {
            callback.onSuccess(response);
          }
        }

        @Override
        public void onFailure(DailyContentPostCommentResponseModel errorResponse, Throwable throwable) {
          if (callback != null) {
            callback.onFailure(errorResponse, throwable);
          }
        }
      });
    }

    @Override
    public void deleteComment(final String id, final ResultCallback<CommonResponseModel> callback) {
      // Mirror of postComment: the base class removes the comment from the list, then this wrapper
      // lowers detail.comments_count on success.
      super.deleteComment(id, new ResultCallback<CommonResponseModel>() {
        @Override
        public void onSuccess(CommonResponseModel response) {
          if (response != null && response.isSuccess()) {
            if (detail != null) {
              detail.comments_count--;
            }
          }
          if (callback != null) {
            callback.onSuccess(response);
          }
        }

        @Override
        public void onFailure(CommonResponseModel errorResponse, Throwable throwable) {
          if (callback != null) {
            callback.onFailure(errorResponse, throwable);
          }
        }
      });
    }
  }

  /**
   * Comment manager for one view point, adding its detail, vote counts and hidden and visibility
   * settings.
   */
  public static class ViewPointManager extends CommentManager {
    /**
     * Sent as id or target_id in requests and as string_event_view_id in events; the outer manager
     * routes VoteView events to this instance by this value.
     */
    String viewPointId;
    final List<DailyContentVoteListModel.DailyContentVoteModel> votes;
    DailyContentViewPointDetailModel detail;

    public ViewPointManager(Context context, String viewPointId) {
      super(context);
      this.viewPointId = viewPointId;
      // Null until loadDetail succeeds; each detail-based update below skips its counter change
      // while it is null.
      detail = null;
      votes = new ArrayList<>();
    }

    public DailyContentViewPointDetailModel getDetail() {
      return detail;
    }

    /**
     * Unlike the message version, this loader posts no event; the caller learns the outcome only
     * through the callback.
     */
    public void loadDetail(final ResultCallback<DailyContentViewPointDetailModel> callback) {
      GetBuilder builder = OkHttpUtils.get();
      builder.addParams("id", String.valueOf(viewPointId));
      (new RetryRequest<DailyContentViewPointDetailModel>(DailyContentViewPointDetailModel.class,
          builder))
          .request(HostType.BUSINESS_HOST, context.getString(R.string.url_daily_content_points_detail),
              new ResultCallback<DailyContentViewPointDetailModel>() {
                @Override
                public void onSuccess(DailyContentViewPointDetailModel result) {
                  // Replaced only on a successful response; otherwise the previous detail stays.
                  if (result != null && result.isSuccess()) {
                    detail = result;
                  }
                  if (callback != null) {
                    callback.onSuccess(result);
                  }
                }

                @Override
                public void onFailure(DailyContentViewPointDetailModel errorResponse, Throwable
                    throwable) {
                  if (callback != null) {
                    callback.onFailure(errorResponse, throwable);
                  }
                }
              });
    }

    /**
     * Sends the hidden flag for the current user's vote with target type View; on success the
     * loaded detail's my_vote_is_hidden takes the requested value.
     */
    public void setVisibility(final boolean newHidden, final ResultCallback<CommonResponseModel>
        callback) {
      PostFormBuilder builder = OkHttpUtils.post();
      builder.addParams("target_type", "View");
      builder.addParams("target_id", viewPointId);
      // String.valueOf on a boolean sends "true" or "false".
      builder.addParams("is_hidden", String.valueOf(newHidden));
      (new RetryRequest<CommonResponseModel>(CommonResponseModel.class, builder)).request
          (HostType.BUSINESS_HOST,
              context.getString(R.string.url_daily_content_view_point_visibility),
              new ResultCallback<CommonResponseModel>() {
                @Override
                public void onSuccess(CommonResponseModel model) {
                  if (model != null && model.isSuccess() && detail != null) {
                    detail.my_vote_is_hidden = newHidden;
                  }
                  if (callback != null) {
                    callback.onSuccess(model);
                  }
                }

                @Override
                public void onFailure(CommonResponseModel errorResponse, Throwable throwable) {
                  if (callback != null) {
                    callback.onFailure(errorResponse, throwable);
                  }
                }
              });
    }

    /**
     * Appends locally with no request and no event; a null model is ignored.
     */
    public void addComment(DailyContentCommentListModel.DailyContentCommentModel commentModel) {
      if (commentModel != null && comments != null) {
        comments.add(commentModel);
      }
    }

    /**
     * Rewrites the vote type shown on every loaded comment written by the current user; comments
     * without a user are skipped.
     */
    public void changeMyVoteType(int newVoteType) {
      String myUserId = UserManager.getInstance().getCurrentUserId();
      // Without a current user id there is nothing to match against, so the call logs an error and
      // returns.
      if (StringUtils.isEmpty(myUserId)) {
        TaggedLogger.getInstance().error("ViewPointManager",
            "changeMyVoteType--->StringUtils.isEmpty(myUserId)");
        return;
      }

      for (DailyContentCommentListModel.DailyContentCommentModel comment : comments) {
        if (comment.user == null) {
          continue;
        }

        if (myUserId.equals(comment.user.id)) {
          comment.user.vote_type = newVoteType;
        }
      }
    }

    /**
     * Changes whether the view point is hidden; on success the detail is updated and a
     * ViewHideStatusChanged event with the view id and new flag is posted.
     */
    public void setHidden(final boolean newHidden, final ResultCallback<CommonResponseModel>
        callback) {
      PostFormBuilder builder = OkHttpUtils.post();
      builder.addParams("id", viewPointId);
      builder.addParams("hidden", String.valueOf(newHidden));
      (new RetryRequest<CommonResponseModel>(CommonResponseModel.class, builder)).request
          (HostType.BUSINESS_HOST,
              context.getString(R.string.url_set_points_hidden),
              new ResultCallback<CommonResponseModel>() {
                @Override
                public void onSuccess(CommonResponseModel model) {
                  if (model != null && model.isSuccess()) {
                    if (detail != null) {
                      // The detail changes only when loaded, but the event below is posted either
                      // way.
                      detail.hidden = newHidden;
                    }
                    // notify the UI to update hidden name here
                    TodayEvent event = new TodayEvent(TodayEvent.TodayEventType.ViewHideStatusChanged);
                    event.put("string_event_view_id", viewPointId);
                    event.put("boolean_hide_name", newHidden);
                    EventBus.getDefault().post(event);
                  }
                  if (callback != null) {
                    // The callback receives the cached detail rather than the server response, so
                    // it gets null when no detail was loaded; passing it here requires the detail
                    // model to be assignable to CommonResponseModel.
                    callback.onSuccess(detail);
                  }
                }

                @Override
                public void onFailure(CommonResponseModel errorResponse, Throwable throwable) {
                  if (callback != null) {
                    callback.onFailure(errorResponse, throwable);
                  }
                }
              });
    }

    /**
     * Undoes any previous vote, adds the new vote to the matching count and records it as my_vote_type. The
     * ViewPointDataUpdated event with bit 4 is posted even when detail is null.
     */
    private void applyVote(int vote) {
      if (detail != null) {
        // Example: my_vote_type 1, up 10, down 2 and vote -1 give up 9, down 3 and my_vote_type
        // -1; only the signs decide which counters move.
        if (detail.my_vote_type > 0) {
          detail.up_votes_count--;
        } else if (detail.my_vote_type < 0) {
          detail.down_votes_count--;
        }
        // A vote of 0 only withdraws the previous vote and records 0, ending in the same state as
        // removeVote.
        if (vote > 0) {
          detail.up_votes_count++;
        } else if (vote < 0) {
          detail.down_votes_count++;
        }
        detail.my_vote_type = vote;
      }
      TodayEvent event =
          new TodayEvent(TodayEvent.TodayEventType.ViewPointDataUpdated);
      event.put("boolean_event_status", true);
      event.put("string_event_view_id", getTargetId());
      event.put("bitset_updated_data_type", 4);
      EventBus.getDefault().post(event);
    }

    /**
     * Example: my_vote_type -1 with down_votes_count 3 gives down 2 and my_vote_type 0; a detail
     * with no vote keeps its counts.
     */
    private void removeVote() {
      if (detail != null) {
        if (detail.my_vote_type > 0) {
          detail.up_votes_count--;
        } else if (detail.my_vote_type < 0) {
          detail.down_votes_count--;
        }
        detail.my_vote_type = 0;
      }

      // Posted even without a detail, with the same bit 4 as applyVote.
      TodayEvent event =
          new TodayEvent(TodayEvent.TodayEventType.ViewPointDataUpdated);
      event.put("boolean_event_status", true);
      event.put("string_event_view_id", viewPointId);
      event.put("bitset_updated_data_type", 4);
      EventBus.getDefault().post(event);
    }

    /**
     * Sends the vote with target type Point but leaves local counts alone; they change through the
     * VoteView event the outer manager handles.
     */
    public void vote(VoteType voteType, final ResultCallback<CommonResponseModel> callback) {
      PostFormBuilder builder = OkHttpUtils.post();
      builder.addParams("target_id", viewPointId);
      builder.addParams("vote_type", String.valueOf(voteType.getValue()));
      builder.addParams("target_type", "Point");

      (new RetryRequest<CommonResponseModel>(CommonResponseModel.class, builder))
          .request(HostType.BUSINESS_HOST, context.getString(R.string.url_daily_content_vote_list), callback);
    }

    @Override
    protected ViewPointEventType getTargetType() {
      return ViewPointEventType.Point;
    }

    @Override
    protected String getTargetId() {
      return viewPointId;
    }

    @Override
    public void postComment(String content, String atUserId,
                            final ResultCallback<DailyContentPostCommentResponseModel> callback) {
      // A successful comment post adds one to the detail's comment count before the caller's
      // callback runs.
      super.postComment(content, atUserId, new ResultCallback<DailyContentPostCommentResponseModel>() {
        @Override
        public void onSuccess(DailyContentPostCommentResponseModel result) {
          if (result != null && result.isSuccess()) {
            if (detail != null) {
              detail.comments_count++;
            }
          }
          if (callback != null) {
            callback.onSuccess(result);
          }
        }

        @Override
        public void onFailure(DailyContentPostCommentResponseModel errorResponse, Throwable throwable) {
          if (callback != null) {
            callback.onFailure(errorResponse, throwable);
          }
        }
      });
    }

    @Override
    public void deleteComment(final String id, final ResultCallback<CommonResponseModel> callback) {
      // A successful delete lowers the detail's comment count by one after the base class has
      // removed the comment from the list.
      super.deleteComment(id, new ResultCallback<CommonResponseModel>() {
        @Override
        public void onSuccess(CommonResponseModel result) {
          if (result != null && result.isSuccess()) {
            if (detail != null) {
              detail.comments_count--;
            }
          }
          if (callback != null) {
            callback.onSuccess(result);
          }
        }

        @Override
        public void onFailure(CommonResponseModel errorResponse, Throwable throwable) {
          if (callback != null) {
            callback.onFailure(errorResponse, throwable);
          }
        }
      });
    }
  }

  /**
   * Holds one article's data: the vote area list and, for each DailyContentScope, a separate list
   * of view points with its own paging state.
   */
  public static class ArticleManager {
    Context context;
    int articleId;
    /**
     * Vote area entries with their own paging fields below; only page 1 is requested, through
     * refreshVoteArea.
     */
    final List<DailyContentViewPointDetailModel> voteArea;
    /**
     * my_point_id from the last successful vote area page; null until then.
     */
    String voteAreaPointId;
    /**
     * Set by each successful points page of any scope and by setMyPointId, whichever ran last.
     */
    String myPointId;

    int nextVoteAreaPage;
    int totalVoteAreaPages;
    /**
     * Starts at 1 and is replaced by total_count from each successful vote area page.
     */
    int totalVoteAreaCount;
    boolean reachedVoteAreaEnd;
    boolean loadingVoteArea;

    /**
     * Indexed by DailyContentScope ordinal, like the four parallel arrays below, so each scope
     * pages on its own.
     */
    List<DailyContentViewPointDetailModel>[] pointsByType;
    int[] nextPageByType;
    int[] totalPagesByType;
    boolean[] reachedEndByType;
    boolean[] loadingByType;

    public ArticleManager(Context context, int articleId) {
      this.context = context;
      this.articleId = articleId;
      nextVoteAreaPage = 0;
      totalVoteAreaPages = 1;
      totalVoteAreaCount = 1;
      reachedVoteAreaEnd = false;
      loadingVoteArea = false;

      voteArea = new ArrayList<>();

      // Sized to the number of scope constants, so every ordinal has a slot.
      nextPageByType = new int[DailyContentScope.values().length];
      totalPagesByType = new int[DailyContentScope.values().length];
      reachedEndByType = new boolean[DailyContentScope.values().length];
      loadingByType = new boolean[DailyContentScope.values().length];
      pointsByType = new ArrayList[DailyContentScope.values().length];
      for (int i = 0; i < DailyContentScope.values().length; i++) {
        // Each scope starts at page 1 with one assumed page and an empty list; loadingByType keeps
        // Java's default false.
        nextPageByType[i] = 1;
        totalPagesByType[i] = 1;
        pointsByType[i] = new ArrayList<>();
        reachedEndByType[i] = false;
      }
    }

    public List<DailyContentViewPointDetailModel> getVoteArea() {
      return new ArrayList<>(voteArea);
    }

    public List<DailyContentViewPointDetailModel> getPointsByType(DailyContentScope messageType) {
      // Shallow copy of the chosen scope's list, so callers cannot change the stored list itself.
      return new ArrayList<>(pointsByType[messageType.ordinal()]);
    }

    public void insertPoint(DailyContentScope scope, DailyContentViewPointDetailModel model) {
      // Puts the model at the front of the scope's list with no request or event; it stays first
      // until the next page-1 load replaces the list.
      pointsByType[scope.ordinal()].add(0, model);
    }

    public DailyContentDetailResponseModel loadArticleDetail(int dailyContentId, ResultCallback<DailyContentDetailResponseModel> callback) {
      GetBuilder builder = OkHttpUtils.get();
      // The id comes from the argument rather than this manager's articleId, and the response goes
      // only to the callback.
      builder.addParams("daily_content_id", String.valueOf(dailyContentId));
      (new RetryRequest<DailyContentDetailResponseModel>(DailyContentDetailResponseModel.class, builder))
          .request(HostType.BUSINESS_HOST, context.getString(R.string.url_daily_content_detail), callback);
      return null;
    }

    /**
     * Votes on the article itself, through the same vote URL as ViewPointManager.vote but with
     * target type DailyContent.
     */
    public void voteArticle(VoteType voteType, final ResultCallback<CommonResponseModel> callback) {
      PostFormBuilder builder = OkHttpUtils.post();
      builder.addParams("target_id", String.valueOf(articleId));
      builder.addParams("vote_type", String.valueOf(voteType.getValue()));
      builder.addParams("target_type", "DailyContent");

      (new RetryRequest<CommonResponseModel>(CommonResponseModel.class, builder))
          .request(HostType.BUSINESS_HOST, context.getString(R.string.url_daily_content_vote_list), callback);
    }

    /**
     * Posts a new view point as a multipart form; images are attached only when a path list is
     * given.
     */
    public void postView(String voteContent, List<String> imagePath, boolean
        isHidden, final ResultCallback<DailyContentPostViewResponseModel> callback) {
      PostFormBuilder builder = OkHttpUtils.post();
      builder.addParams("daily_content_id", String.valueOf(articleId));
      builder.addParams("content", voteContent);
      builder.addParams("hidden", String.valueOf(isHidden));
      if (imagePath != null) {
        for (String path : imagePath) {
          // Each file is added under the repeated field images[] with its own file name.
          builder.addFile("images[]", (new File(path)).getName(), new File(path));
        }
      }

      (new RetryRequest<DailyContentPostViewResponseModel>(
          DailyContentPostViewResponseModel.class, builder))
          .request(HostType.BUSINESS_HOST, context.getString(R.string.url_daily_points), callback);
    }

    public boolean hasMorePoints(DailyContentScope scope) {
      // True until a page at or past that scope's page count has been merged.
      return !reachedEndByType[scope.ordinal()];
    }

    public void refreshPoints(DailyContentScope type) {
      // 20 per page; page 1 replaces that scope's list on success.
      loadPoints(1, 20, type);
    }

    public void loadMorePoints(DailyContentScope type) {
      // Uses the scope's own next page, so loading more in one scope does not move another.
      loadPoints(nextPageByType[type.ordinal()], 20, type);
    }

    private void loadPoints(final int page, int pageSize, final DailyContentScope type) {
      // Blocks a new request for this scope while its flag is set; other scopes are unaffected.
      if (loadingByType[type.ordinal()]) {
        return;
      }

      GetBuilder builder = OkHttpUtils.get();
      builder.addParams("page", String.valueOf(page));
      builder.addParams("page_size", String.valueOf(pageSize));
      builder.addParams("daily_content_id", String.valueOf(articleId));
      // The scope's getValue supplies the request value, not its enum name.
      builder.addParams("type", type.getValue());
      (new RetryRequest<DailyContentViewPointListModel>(DailyContentViewPointListModel.class,
          builder))
          .request(HostType.BUSINESS_HOST, context.getString(R.string.url_daily_points),
              new ResultCallback<DailyContentViewPointListModel>() {
                @Override
                public void onSuccess(DailyContentViewPointListModel response) {
                  if (response == null || !response.isSuccess
                      ()) {
                    // Failed
                    TodayEvent event =
                        new TodayEvent(
                            TodayEvent.TodayEventType.ArticleDataUpdated);
                    event.put("boolean_event_status", false);
                    EventBus.getDefault().post(event);
                  } else {
                    // Overwritten by each successful page of any scope.
                    myPointId = response.my_point_id;
                    // Successful
                    totalPagesByType[type.ordinal()] = response.total_pages;
                    if (page == 1) {
                      pointsByType[type.ordinal()].clear();
                    }

                    ListMerger.mergeInto(pointsByType[type.ordinal()], response.items,
                        new ListMerger.MergeStrategy<DailyContentViewPointDetailModel>() {
                          @Override
                          public boolean matches(DailyContentViewPointDetailModel item1,
                                                 DailyContentViewPointDetailModel item2) {
                            // Points match only when both ids are non-null and equal.
                            return item1.id != null && item2.id != null && item1.id.equals(item2.id);
                          }
                        });
                    // Example: total_pages 4 and page 2 give next page 3 and reachedEnd false, for
                    // this scope only.
                    nextPageByType[type.ordinal()] = page + 1;
                    if (nextPageByType[type.ordinal()] > totalPagesByType[type.ordinal()]) {
                      nextPageByType[type.ordinal()] = totalPagesByType[type.ordinal()];
                      reachedEndByType[type.ordinal()] = true;
                    } else {
                      reachedEndByType[type.ordinal()] = false;
                    }

                    TodayEvent event =
                        new TodayEvent(TodayEvent.TodayEventType.ArticleDataUpdated);
                    event.put("boolean_event_status", true);
                    event.put("int_event_article_id", articleId);
                    event.put("bitset_updated_data_type", 2);
                    // The scope travels with bit 2 so listeners can refresh just that scope's
                    // list.
                    event.put("enum_message_type", type);
                    EventBus.getDefault().post(event);
                  }

                  loadingByType[type.ordinal()] = false;
                }

                @Override
                public void onFailure(DailyContentViewPointListModel model, Throwable error) {
                  // The failure event carries only the status flag, without article id or scope.
                  TodayEvent event =
                      new TodayEvent(TodayEvent.TodayEventType.ArticleDataUpdated);
                  event.put("boolean_event_status", false);
                  EventBus.getDefault().post(event);

                  loadingByType[type.ordinal()] = false;
                }
              });
    }

    public void refreshVoteArea() {
      // The vote area is requested 20 per page, starting from page 1.
      loadVoteArea(1, 20);
    }

    public String getVoteAreaPointId() {
      return voteAreaPointId;
    }

    public void setMyPointId(String myPointId) {
      this.myPointId = myPointId;
    }

    public String getMyPointId() {
      return myPointId;
    }

    /**
     * The type argument is not read: the result is the vote area total from the last successful
     * vote area page, or 1 before that.
     */
    public int getTotalCount(DailyContentTab type) {
      return totalVoteAreaCount;
    }

    public int getTotalPages(DailyContentScope type) {
      return totalPagesByType[type.ordinal()];
    }

    /**
     * Finds a point by id in the scope's list, copies the vote counters, the vote type and the
     * hidden flag from the given point onto the stored one, and returns its index; -1 when an
     * input is null or nothing matches.
     */
    public int indexOfPoint(DailyContentViewPointDetailModel point, DailyContentScope messageType) {
      List<DailyContentViewPointDetailModel> items = pointsByType[messageType.ordinal()];
      if (items == null || point == null || point.id == null) {
        return -1;
      }

      for (int i = 0; i < items.size(); i++) {
        DailyContentViewPointDetailModel item = items.get(i);
        // Null entries are skipped; the first match is updated and the scan stops there.
        if (item != null && item.id.equals(point.id)) {
          item.up_votes_count = point.up_votes_count;
          item.my_vote_type = point.my_vote_type;
          item.comments_count = point.comments_count;
          item.down_votes_count = point.down_votes_count;
          item.hidden = point.hidden;
          return i;
        }
      }
      return -1;
    }

    private void loadVoteArea(final int page, int pageSize) {
      // Skipped while the vote area flag is set.
      if (loadingVoteArea) {
        return;
      }

      GetBuilder builder = OkHttpUtils.get();
      builder.addParams("page", String.valueOf(page));
      builder.addParams("page_size", String.valueOf(pageSize));
      builder.addParams("daily_content_id", String.valueOf(articleId));
      (new RetryRequest<DailyContentViewPointListModel>(DailyContentViewPointListModel.class,
          builder))
          .request(HostType.BUSINESS_HOST, context.getString(R.string.url_daily_vote_area),
              new ResultCallback<DailyContentViewPointListModel>() {
                @Override
                public void onSuccess(DailyContentViewPointListModel response) {
                  // A missing items list counts as a failure here, unlike in the points loader.
                  if (response == null || !response.isSuccess() || response.items == null) {
                    // Failed
                    TodayEvent event =
                        new TodayEvent(
                            TodayEvent.TodayEventType.ArticleDataUpdated);
                    event.put("boolean_event_status", false);
                    EventBus.getDefault().post(event);
                  } else {
                    voteAreaPointId = response.my_point_id;
                    // Successful
                    totalVoteAreaCount = response.total_count;
                    totalVoteAreaPages = response.total_pages;
                    if (page == 1) {
                      voteArea.clear();
                    }

                    ListMerger.mergeInto(voteArea, response.items,
                        new ListMerger.MergeStrategy<DailyContentViewPointDetailModel>() {
                          @Override
                          public boolean matches(DailyContentViewPointDetailModel item1,
                                                 DailyContentViewPointDetailModel item2) {
                            return item1.id != null && item2.id != null && item1.id.equals(item2.id);
                          }
                        });
                    // Example: total_pages 1 and page 1 give next page 2, clamped to 1, with
                    // reachedVoteAreaEnd true.
                    nextVoteAreaPage = page + 1;
                    if (nextVoteAreaPage > totalVoteAreaPages) {
                      nextVoteAreaPage = totalVoteAreaPages;
                      reachedVoteAreaEnd = true;
                    } else {
                      reachedVoteAreaEnd = false;
                    }

                    TodayEvent event =
                        new TodayEvent(TodayEvent.TodayEventType.ArticleDataUpdated);
                    event.put("boolean_event_status", true);
                    event.put("int_event_article_id", articleId);
                    // Bit 1 marks a vote area change, where the points loader uses 2.
                    event.put("bitset_updated_data_type", 1);
                    EventBus.getDefault().post(event);
                  }

                  loadingVoteArea = false;
                }

                @Override
                public void onFailure(DailyContentViewPointListModel errorResponse, Throwable throwable) {
                  TodayEvent event =
                      new TodayEvent(TodayEvent.TodayEventType.ArticleDataUpdated);
                  event.put("boolean_event_status", false);
                  EventBus.getDefault().post(event);

                  loadingVoteArea = false;
                }
              });
    }

  }

  /**
   * Pages the favorite daily contents and drops a local entry after a successful server-side
   * removal.
   */
  public static class FavoriteManager {
    Context context;
    /**
     * Favorites in merged order, exposed only as copies through getFavorites.
     */
    List<DailyContentListModel.DailyContentModel> favorites;
    private int nextPage;
    private boolean loading;
    private int totalPages;
    private boolean reachedEnd;

    public FavoriteManager(Context context) {
      this.context = context;
      favorites = new ArrayList<>();
      nextPage = 1;
      loading = false;
      totalPages = 1;
      reachedEnd = false;
    }

    public List<DailyContentListModel.DailyContentModel> getFavorites() {
      return new ArrayList<>(favorites);
    }

    public void refresh() {
      // 20 per page; page 1 replaces the list on success.
      loadPage(1, 20);
    }

    public void loadMore() {
      loadPage(nextPage, 20);
    }

    private void loadPage(final int page, int pageSize) {
      // Same drop-if-busy guard as the other loaders.
      if (loading) {
        return;
      }

      loading = true;
      GetBuilder builder = OkHttpUtils.get();
      builder.addParams("page", String.valueOf(page));
      builder.addParams("page_size", String.valueOf(pageSize));
      (new RetryRequest<DailyContentFavoriteListModel>(DailyContentFavoriteListModel.class, builder))
          .request(HostType.BUSINESS_HOST, context.getString(R.string.url_daily_favorite_list),
              new ResultCallback<DailyContentFavoriteListModel>() {
                @Override
                public void onSuccess(DailyContentFavoriteListModel response) {
                  if (response == null || !response.isSuccess()) {
                    // Failed
                    TodayEvent event =
                        new TodayEvent(TodayEvent.TodayEventType.FavoriteDataUpdated);
                    event.put("boolean_event_status", false);
                    EventBus.getDefault().post(event);
                  } else {
                    // Successful
                    totalPages = response.total_pages;
                    if (page == 1) {
                      favorites.clear();
                    }

                    ListMerger.mergeInto(favorites, response.items,
                        new ListMerger.MergeStrategy<DailyContentListModel.DailyContentModel>() {
                          @Override
                          public boolean matches(DailyContentListModel.DailyContentModel item1,
                                                 DailyContentListModel
                                                     .DailyContentModel item2) {
                            // Favorites match by their int id, so a plain value comparison is
                            // enough and no null check is needed.
                            return item1.id == item2.id;
                          }
                        });
                    // Example: total_pages 2 and page 1 give nextPage 2 and reachedEnd false.
                    nextPage = page + 1;
                    if (nextPage > totalPages) {
                      nextPage = totalPages;
                      reachedEnd = true;
                    } else {
                      reachedEnd = false;
                    }

                    TodayEvent event =
                        new TodayEvent(TodayEvent.TodayEventType.FavoriteDataUpdated);
                    event.put("boolean_event_status", true);
                    EventBus.getDefault().post(event);
                  }

                  loading = false;
                }

                @Override
                public void onFailure(DailyContentFavoriteListModel model, Throwable error) {
                  TodayEvent event =
                      new TodayEvent(TodayEvent.TodayEventType.FavoriteDataUpdated);
                  event.put("boolean_event_status", false);
                  EventBus.getDefault().post(event);

                  loading = false;
                }
              });
    }

    /**
     * Adds the favorite on the server only; the local list shows it after the next refresh or page
     * load.
     */
    public void addFavorite(final int articleId, final ResultCallback<CommonResponseModel> callback) {
      PostFormBuilder builder = OkHttpUtils.post();
      builder.addParams("daily_content_id", String.valueOf(articleId));
      (new RetryRequest<CommonResponseModel>(CommonResponseModel.class, builder))
          .request(HostType.BUSINESS_HOST, context.getString(R.string.url_daily_favorite),
              callback);
    }

    public void removeFavorite(final int articleId, final ResultCallback<CommonResponseModel> callback) {
      DeleteBuilder builder = OkHttpUtils.deleteBuilder();
      builder.addParams("daily_content_id", String.valueOf(articleId));
      (new RetryRequest<CommonResponseModel>(CommonResponseModel.class, builder))
          .request(HostType.BUSINESS_HOST, context.getString(R.string.url_daily_remove_favorite),
              new ResultCallback<CommonResponseModel>() {
                @Override
                public void onSuccess(CommonResponseModel model) {
                  // Removes only the first local entry with this article id, and only on success;
                  // the event is posted only when such an entry existed.
                  if (model != null && model.isSuccess()) {
                    for (int i = 0; i < favorites.size(); i++) {
                      if (favorites.get(i).id == articleId) {
                        favorites.remove(i);
                        TodayEvent event =
                            new TodayEvent(TodayEvent.TodayEventType.FavoriteDataUpdated);
                        event.put("boolean_event_status", true);
                        EventBus.getDefault().post(event);
                        break;
                      }
                    }
                  }
                  // The caller's callback runs for every response, failed ones included, after any
                  // local removal.
                  if (callback != null) {
                    callback.onSuccess(model);
                  }
                }

                @Override
                public void onFailure(CommonResponseModel model, Throwable error) {
                  if (callback != null) {
                    callback.onFailure(model, error);
                  }
                }
              });
    }
  }
}
