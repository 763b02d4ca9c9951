/*
 * Shows the user's notifications as one paged list: unread rows first, then a divider and the read
 * rows, then a footer that shows an icon while more pages remain. onCreate sets up the list and
 * starts the first fetch. loadNotifications asks NotificationService for 20 items per page.
 * showNotifications sorts each page's known-type items into the two lists that the adapter reads
 * by position. Scrolling near the end fetches the next page while currentPage is below totalPages.
 * Tapping a row opens its target screen and marks it read, and the clear button, once confirmed,
 * deletes every notification on the server and resets the lists through showNotifications.
 */
package com.eldavik.im.function.compat;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.eldavik.im.R;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.network.common.CommonResponseModel;
import com.eldavik.im.core.network.common.ResultCallback;
import com.eldavik.im.core.notification.NotificationService;
import com.eldavik.im.function.square.NotificationsResponseModel;
import com.eldavik.im.core.support.TaggedLogger;
import com.eldavik.im.core.util.DateUtils;
import com.eldavik.im.core.util.DisplayUtils;
import com.eldavik.im.core.util.ImageUtils;
import com.eldavik.im.function.today.activity.ArticleMessageActivity;
import com.eldavik.im.function.today.activity.ArticleViewPointActivity;
import com.eldavik.im.publics.dialog.CommonDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NotificationActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener {

	private View cancelButton;
	private View clearButton;
	private ListView listView;

	private View emptyView;
	/**
	 * Both come from the last successful response; currentPage starts at 0, so the first fetch
	 * asks for page 1.
	 */
	private int totalPages;
	private int currentPage;

	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;

	/**
	 * Unread items in arrival order, shown at adapter positions 0 to size-1.
	 */
	private List<NotificationsResponseModel.Notification> notifications = new ArrayList<NotificationsResponseModel.Notification>(50);
	/**
	 * Read items, shown after the divider row; when this list is empty there is no divider.
	 */
	private List<NotificationsResponseModel.Notification> readNotifications = new ArrayList<NotificationsResponseModel.Notification>(50);
	/**
	 * Set before a fetch and cleared in both callbacks, so repeated onScroll calls start at most
	 * one request at a time.
	 */
	private boolean loading = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification);
		imageLoader = ImageLoader.getInstance();

		// One placeholder serves for loading, failure and empty URIs; avatars get 5dp rounded
		// corners and are cached in memory and on disk.
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.pic_default_homeavatar)
				.showImageOnLoading(R.drawable.pic_default_homeavatar)
				.showImageForEmptyUri(R.drawable.pic_default_homeavatar)
				.displayer(new RoundedBitmapDisplayer(DisplayUtils.dpToPx(this, 5.0F)))
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.build();

		cancelButton = findViewById(R.id.toolbar_cancel);
		clearButton = findViewById(R.id.toolbar_clear);

		listView = (ListView) findViewById(R.id.list_view);
		// The adapter field is set by its initialiser when the object is built, so it is already
		// non-null here.
		listView.setAdapter(adapter);
		cancelButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		// Stays hidden until a response with at least one row arrives; showNotifications switches
		// it.
		clearButton.setVisibility(View.INVISIBLE);

		// 空视图
		emptyView = findViewById(R.id.empty_ly);
		TextView emptyText = (TextView) emptyView.findViewById(R.id.empty_text);
		emptyText.setText("暂无通知");

		// The ListView shows emptyView whenever getCount returns 0, which happens only when both
		// lists are empty.
		listView.setEmptyView(emptyView);
		listView.setOnScrollListener(this);

        onStatusBarChanged(true);

		// Both stay hidden until the first successful response makes them visible; after a failed
		// first fetch they remain hidden.
		listView.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
		loadNotifications();
	}

	/**
	 * Does nothing while a request is pending. Success with isSuccess() and status 0 hands the
	 * page to showNotifications. Any other outcome only shows a toast and leaves the lists and
	 * page counters unchanged, so the next scroll near the end asks for the same page again.
	 */
	private void loadNotifications() {
		if(!loading) {
			loading = true;
			NotificationService.getInstance().fetchNotifications(20, currentPage + 1, new ResultCallback<NotificationsResponseModel>() {
				@Override
				public void onSuccess(NotificationsResponseModel model) {
					loading = false;
                    // Called with true before a request and with false in every callback, on
                    // success and on failure.
                    onStatusBarChanged(false);

					if(model.isSuccess() && model.status == 0) {
						showNotifications(model);
					} else {
						Toast.makeText(NotificationActivity.this, "拉取通知失败", Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onFailure(NotificationsResponseModel responseModel, Throwable throwable) {
					loading = false;
                    onStatusBarChanged(false);
					Toast.makeText(NotificationActivity.this, "拉取通知失败", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * Page 1 replaces the content, which the clear action also relies on; later pages append.
	 * Example: with 5 unread and 0 read already loaded, a page 2 holding 2 unread and 1 read gives
	 * 7 and 1, so getCount becomes 7+1+2 = 10.
	 */
	private void showNotifications(NotificationsResponseModel model) {
		listView.setVisibility(View.VISIBLE);
		emptyView.setVisibility(View.VISIBLE);
		currentPage = model.page;
		totalPages = model.total_pages;
		if(model.page == 1) {
			notifications.clear();
			readNotifications.clear();
		}
		final ArrayList<NotificationsResponseModel.Notification> unReadItems = new ArrayList<NotificationsResponseModel.Notification>(20);
		final ArrayList<NotificationsResponseModel.Notification> readItems = new ArrayList<NotificationsResponseModel.Notification>(20);
		// A null item list counts as an empty page. Items whose type fromValue cannot map are
		// dropped, so the adapter only ever holds known types.
		if(model.items != null) {
			for (int i=0; i<model.items.size(); i++) {
				NotificationsResponseModel.Notification notification = model.items.get(i);
				NotificationsResponseModel.NotificationType type = NotificationsResponseModel.NotificationType.fromValue(notification.type);
				if(type != null) {
					if(notification.is_read) {
						readItems.add(notification);
					} else {
						unReadItems.add(notification);
					}
				}
			}
		}
		notifications.addAll(unReadItems);
		readNotifications.addAll(readItems);
		adapter.notifyDataSetChanged();
		// The clear button is visible exactly when at least one notification row exists.
		if(notifications.size() <= 0 && readNotifications.size() <= 0){
			clearButton.setVisibility(View.INVISIBLE);
		} else {
			clearButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		TaggedLogger.getInstance().debug("NotificationActivity", "onScroll.firstVisibleItem" + firstVisibleItem + ",visibleItemCount=" + visibleItemCount + ",totalItemCount=" +totalItemCount);
		// Paging starts once the second-to-last row is visible; that is usually the last
		// notification, just above the footer. A fling past that row still triggers a load. The
		// loading flag in loadNotifications drops repeated calls while a request is running.
		if (firstVisibleItem + visibleItemCount >= totalItemCount-1) {
			// Example: with 5 unread and no read rows the count is 6. Showing rows 0 to 5 gives
			// 0+6 >= 5, which fetches page 2 only if totalPages is above 1.
			if(currentPage < totalPages) {
				loadNotifications();
			}
		}
	}

	/**
	 * Row view cache stored as the view tag. The click listener reads the bound notification from
	 * it.
	 */
	class NotificationHolder {
		public TextView mainText;
		public TextView redDot;
		public TextView timeText;
		public TextView sceneText;
		public TextView commentText;
		public ImageView avatar;
		public View topLine;
		public View bottomLine;
		public NotificationsResponseModel.Notification notification;
	}

	/**
	 * Gets the notification from the holder tag that getView set. View-point types pass point.id
	 * as "view_point_id" and message types pass it as "message_id"; nothing opens when point or
	 * its id is missing. The row is then marked read in memory only and stays in the unread list
	 * until a page 1 reload.
	 */
	private View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			NotificationsResponseModel.Notification notification = ((NotificationHolder)v.getTag()).notification;
			NotificationsResponseModel.NotificationType type = NotificationsResponseModel.NotificationType.fromValue(notification.type);
			if(type != null) {
				switch (type) {
					case ViewVoted:
					case ViewCommented:
					case ViewCommentReplied:
						if(notification.point != null && !TextUtils.isEmpty(notification.point.id)) {
							//跳转到观点详情页
							Intent intent = new Intent(NotificationActivity.this, ArticleViewPointActivity.class);
							intent.putExtra("view_point_id", notification.point.id);
							startActivity(intent);
						}
						break;
					case MessageCommented:
					case MessageCommentReplied:
					case MessageLiked:
						if(notification.point != null && !TextUtils.isEmpty(notification.point.id)) {
							//跳转到留言详情页
							Intent intent = new Intent(NotificationActivity.this, ArticleMessageActivity.class);
							intent.putExtra("message_id", notification.point.id);
							startActivity(intent);
						}
						break;
				}

				notification.is_read = true;
				// The delayed refresh hides the red dot after 500 ms. The Handler binds to the
				// main looper, because click callbacks run on the main thread.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						adapter.notifyDataSetChanged();
					}
				}, 500);
			}

		}
	};

	/**
	 * Positions, with U unread and R read: 0..U-1 unread, U divider, U+1..U+R read, then the
	 * footer. With R = 0 there is no divider and the footer sits at U. Example U=3, R=2: rows 0-2,
	 * divider 3, rows 4-5, footer 6, count 7.
	 */
	BaseAdapter adapter = new BaseAdapter() {

		@Override
		public int getCount() {
			if(readNotifications.size() <= 0) {
				if(notifications.size() <= 0) {
					return 0;
				}
				// With unread rows only, the count is the rows plus the footer; with no rows at
				// all it is 0, so the empty view shows instead of a lone footer.
				return notifications.size() +1;
			} else {
				return notifications.size() +readNotifications.size() +2;
			}
		}

		@Override
		public Object getItem(int position) {
			// Returns null for the divider and footer positions; only type 0 positions reach the
			// cast in getView.
			if(readNotifications.size() <= 0) {
				if(position < notifications.size()) {
					return notifications.get(position);
				}
			} else if(position < notifications.size()) {
				return notifications.get(position);
			} else if(position == notifications.size()) {
			} else if(position >notifications.size()  && position < notifications.size() +readNotifications.size() +1) {
				// Read index is position-U-1; with U=3, position 5 maps to readNotifications index
				// 1.
				return readNotifications.get(position-notifications.size()-1);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public int getViewTypeCount() {
			// Type 0 is a notification row, 1 the divider and 2 the footer. The ListView recycles
			// convertView only within a type, so the getTag casts in getView match the inflated
			// layout.
			return 3;
		}

		@Override
		public int getItemViewType(int position) {
			if(readNotifications.size() <= 0) {
				if(position < notifications.size()) {
					return 0;
				} else {
					return 2;
				}
			} else {
				if(position < notifications.size()) {
					return 0;
				} else if(position == notifications.size()) {
					return 1;
				} else if(position >notifications.size() && position < notifications.size() +readNotifications.size() +1) {
					return 0;
				} else {
					return 2;
				}
			}
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			int type = getItemViewType(position);
			NotificationHolder holder = null;
			// The divider has no data, so it is inflated once and reused as is.
			if(type == 1) {
				if (v == null) {
					v = LayoutInflater.from(NotificationActivity.this).inflate(R.layout.notification_divider, null);
				}
			} else if (type == 2) {
				LoadMoreHolder footerHolder = null;
				if(v == null) {
					v = LayoutInflater.from(NotificationActivity.this).inflate(R.layout.notification_load_more, null);
					footerHolder = new LoadMoreHolder();
					footerHolder.icon = (ImageView) v.findViewById(R.id.load_more_image);
					footerHolder.text = (TextView) v.findViewById(R.id.load_more_txt);
					v.setTag(footerHolder);
				} else {
					footerHolder = (LoadMoreHolder) v.getTag();
				}

				// While pages remain, only the loading icon shows. On the last page the whole
				// footer is invisible but still takes its space. The text view is invisible in
				// both branches.
				if(currentPage < totalPages) {
					footerHolder.icon.setVisibility(View.VISIBLE);
					footerHolder.text.setVisibility(View.INVISIBLE);
					v.setVisibility(View.VISIBLE);
				} else {
					//如果没有，那么footerView就不显示.
					footerHolder.icon.setVisibility(View.INVISIBLE);
					footerHolder.text.setVisibility(View.INVISIBLE);
					v.setVisibility(View.INVISIBLE);
				}
			} else {
				if (v == null) {
					v = LayoutInflater.from(NotificationActivity.this).inflate(R.layout.notification_item, null);
					holder = new NotificationHolder();
					holder.avatar = (ImageView) v.findViewById(R.id.avatar);
					holder.mainText = (TextView) v.findViewById(R.id.main_text);
					holder.redDot = (TextView) v.findViewById(R.id.red_dot);
					holder.timeText = (TextView) v.findViewById(R.id.time_text);
					holder.sceneText = (TextView) v.findViewById(R.id.scene_text);
					holder.commentText = (TextView) v.findViewById(R.id.comment);
					holder.topLine = v.findViewById(R.id.top_line);
					holder.bottomLine = v.findViewById(R.id.bottom_line);
					v.setTag(holder);
					v.setOnClickListener(itemClickListener);
				} else {
					holder = (NotificationHolder) v.getTag();
				}
				// Rebound on every call, because a recycled view still holds the notification of
				// the row it showed before.
				holder.notification = (NotificationsResponseModel.Notification) getItem(position);
				bindItemView(holder, holder.notification);

				// Within each section the first row gets a full-width top line and the others a
				// top line indented 55dp. The last row gets a full-width bottom line and the
				// others hide it. Margins are set in both branches because recycled views keep
				// earlier values. Example U=3, R=2: position 4 starts the read section and 5 = U+R
				// ends it.
				if(position < notifications.size()) {
					if(position == 0) {
						RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.topLine.getLayoutParams();
						layoutParams.leftMargin = 0;
						holder.topLine.setLayoutParams(layoutParams);
					} else {
						RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.topLine.getLayoutParams();
						layoutParams.leftMargin = DisplayUtils.dpToPx(NotificationActivity.this, 55.0F);
						holder.topLine.setLayoutParams(layoutParams);
					}
					holder.topLine.setVisibility(View.VISIBLE);

					if (position == notifications.size()-1) {
						RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.bottomLine.getLayoutParams();
						layoutParams.leftMargin = 0;
						holder.bottomLine.setLayoutParams(layoutParams);
						holder.bottomLine.setVisibility(View.VISIBLE);
					} else {
						holder.bottomLine.setVisibility(View.INVISIBLE);
					}
				} else if(position > notifications.size()) {
					if(position == notifications.size()+1) {
						RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.topLine.getLayoutParams();
						layoutParams.leftMargin = 0;
						holder.topLine.setLayoutParams(layoutParams);
					} else {
						RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.topLine.getLayoutParams();
						layoutParams.leftMargin = DisplayUtils.dpToPx(NotificationActivity.this, 55.0F);
						holder.topLine.setLayoutParams(layoutParams);
					}
					holder.topLine.setVisibility(View.VISIBLE);

					if (position == notifications.size()+readNotifications.size()) {
						RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.bottomLine.getLayoutParams();
						layoutParams.leftMargin = 0;
						holder.bottomLine.setLayoutParams(layoutParams);
						holder.bottomLine.setVisibility(View.VISIBLE);
					} else {
						holder.bottomLine.setVisibility(View.INVISIBLE);
					}
				}
			}
			return v;
		}

		// Colours the prefix and suffix with one fixed colour and leaves txt in the default
		// colour. Example: prefix "Ann" and a 6-character txt with an empty suffix give spans
		// [0,3) and [9,9), so only the name is coloured.
		private SpannableString buildHighlightedText(String prefix, String txt, String suffix) {
			SpannableString spannableString = new SpannableString(prefix + txt + suffix);
			spannableString.setSpan(new ForegroundColorSpan(0xFF92A2B6), 0, prefix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannableString.setSpan(new ForegroundColorSpan(0xFF92A2B6), prefix.length() + txt.length(), spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			return spannableString;
		}


		// Sets the text, scene, detail, avatar, time and dot for one row from its type. When the
		// point is hidden and its author is from_user, the row shows an anonymous label and a
		// fixed drawable instead of the sender's nickname and avatar URL.
		private void bindItemView(NotificationHolder holder, NotificationsResponseModel.Notification notification) {
			UserManager.getInstance().getPendingCount();
			NotificationsResponseModel.NotificationType type = NotificationsResponseModel.NotificationType.fromValue(notification.type);
			if (type != null) {
				switch (type) {
					case ViewVoted:
						holder.mainText.setText("有人对你的观点投票");
						break;
					case ViewCommented:
						holder.mainText.setText(buildHighlightedText(notification.from_user.nick_name, "", ""));
						break;
					case ViewCommentReplied:
						//匿名场景下
						if(notification.point != null && notification.point.hidden && notification.point.user != null && notification.point.user.id.equals(notification.from_user.id)) {
							holder.mainText.setText("匿名用户");
						} else {
							holder.mainText.setText(buildHighlightedText(notification.from_user.nick_name, "", ""));
						}
						break;
					case MessageLiked:
						holder.mainText.setText(buildHighlightedText(notification.from_user.nick_name, "赞了你的留言", ""));
						break;
					case MessageCommentReplied:
						holder.mainText.setText(buildHighlightedText(notification.from_user.nick_name, "", ""));
					case MessageCommented:
						holder.mainText.setText(buildHighlightedText(notification.from_user.nick_name, "", ""));
						break;
				}

				// All six types show the scene line as "@" followed by daily_content_title, and
				// hide it when there is no title.
				switch(type) {
					case ViewVoted:
					case ViewCommented:
					case ViewCommentReplied:
					case MessageLiked:
					case MessageCommentReplied:
					case MessageCommented:
						if (notification.daily_content_title != null) {
							holder.sceneText.setVisibility(View.VISIBLE);
							holder.sceneText.setText(String.format("@%s", notification.daily_content_title));
						} else {
							holder.sceneText.setVisibility(View.GONE);
						}
						break;
				}

				// Vote rows show the point's tallies; with 12 up and 3 down votes the text reads
				// "12人赞成/3人反对". The other types show the comment text.
				if(type == NotificationsResponseModel.NotificationType.ViewVoted) {
					//处理观点投票
					NotificationsResponseModel.Point point = notification.point;
					if (point != null) {
						holder.commentText.setVisibility(View.VISIBLE);
						holder.commentText.setText(point.up_votes_count+"人赞成/"+point.down_votes_count+"人反对");
					} else {
						holder.commentText.setVisibility(View.GONE);
					}
				} else {
					if (notification.comment != null) {
						holder.commentText.setVisibility(View.VISIBLE);
						holder.commentText.setText(notification.comment);
					} else {
						holder.commentText.setVisibility(View.GONE);
					}
				}

				// Vote rows use a fixed vote icon; the other types go through imageLoader with the
				// rounded, cached avatar options.
				if(type == NotificationsResponseModel.NotificationType.ViewVoted) {
					holder.avatar.setImageResource(R.drawable.vote_icon_new);
				} else {
					//加载用户头像
					if(notification.point != null && notification.point.hidden && notification.point.user != null && notification.point.user.id.equals(notification.from_user.id)) {
						imageLoader.displayImage("drawable://2130837990", holder.avatar, displayOptions);
					} else {
						String url = ImageUtils.buildResizedImageUrl(notification.from_user.getAvatarUrl());
						imageLoader.displayImage(url, holder.avatar, displayOptions);
					}
				}

				//处理时间
				String timeAgo = DateUtils.timeAgoShort(NotificationActivity.this, new Date(notification.created_at * 1000L));
				holder.timeText.setText(timeAgo);

				// Follows is_read, so the click handler's flag change shows up on the delayed
				// refresh.
				holder.redDot.setVisibility(notification.is_read ? View.GONE : View.VISIBLE);

			}
		}
	};

	/**
	 * Footer view cache stored as the footer's tag.
	 */
	class LoadMoreHolder {
		public ImageView icon;
		public TextView text;
	}

	/**
	 * Cancel closes the screen. Clear asks for confirmation first, and the server request starts
	 * only from the confirm callback.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.toolbar_cancel) {
			closeActivity();
			return;
		} else if (id == R.id.toolbar_clear) {
			CommonDialog commonDialog = new CommonDialog(this);
			commonDialog.setMessage("是否清空所有通知？");
			commonDialog.setConfirmText("是");
			commonDialog.setConfirmListener(new CommonDialog.ConfirmListener() {
				@Override
				public void onClick() {
                    onStatusBarChanged(true);
					// Clearing is started from the dialog's confirm listener, the one bound to the
					// button labelled "是"; "否" only closes the dialog.
					NotificationService.getInstance().deleteNotifications(new ResultCallback<CommonResponseModel>() {
						@Override
						public void onSuccess(CommonResponseModel model) {
							TaggedLogger.getInstance().debug("NotificationActivity", "deleteNotifications.onSuccess...");
                            onStatusBarChanged(false);
							Toast.makeText(NotificationActivity.this, "清空通知成功", Toast.LENGTH_SHORT).show();
							// An empty page-1 model sent through showNotifications clears both
							// lists and adds nothing, so the count drops to 0, the empty view
							// shows and the clear button hides.
							NotificationsResponseModel newModel = new NotificationsResponseModel();
							newModel.page = 1;
							showNotifications(newModel);
						}

						@Override
						public void onFailure(CommonResponseModel model, Throwable throwable) {
							TaggedLogger.getInstance().debug("NotificationActivity", "deleteNotifications.onFailed...");
                            onStatusBarChanged(false);
							Toast.makeText(NotificationActivity.this, "清空通知失败", Toast.LENGTH_SHORT).show();
						}
					});
				}
			});
			commonDialog.setCancelText("否");
			commonDialog.show();
		}
	}

	/**
	 * Back and the cancel button both end in closeActivity, so both take the same exit path.
	 */
	@Override
	public void onBackPressed() {
		closeActivity();
	}

	private void closeActivity() {
		NotificationActivity.this.finish();
	}

}
