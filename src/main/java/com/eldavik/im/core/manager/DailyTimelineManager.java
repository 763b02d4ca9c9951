/*
 * Keeps one paged list of daily timeline items per TimelineType, fetched from the business host
 * ten items per page. Each type has its own slot in the parallel arrays, indexed by the enum
 * ordinal, holding its last loaded page, its totals and an in-flight flag. loadFirstPage replaces
 * a type's list and refreshes the shared counters, while loadNextPage requests the stored page
 * plus one and merges the new items in. Both go through requestPage and, after a successful
 * response, notify the single listener with the type that changed.
 */
package com.eldavik.im.core.manager;

import android.content.Context;
import android.widget.Toast;

import com.eldavik.im.R;
import com.eldavik.im.core.network.HostType;
import com.eldavik.im.core.network.RetryRequest;
import com.eldavik.im.core.network.common.ResultCallback;
import com.eldavik.im.core.network.today.model.DailyTimeLineModel;
import com.eldavik.im.core.network.today.model.DailyTimeLineModel.DailyTimelineItemModel;
import com.eldavik.im.core.network.today.model.TimelineType;
import com.eldavik.im.core.util.ListMerger;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

/**
 * 每日动态列表
 */
public class DailyTimelineManager extends BaseManager {

	private String userUuid;
	private Context appContext;

	// 数据
	public EnumMap<TimelineType, List<DailyTimeLineModel.DailyTimelineItemModel>> itemsByType;
	/**
	 * Indexed by TimelineType.ordinal(); each array is sized to values().length in the
	 * constructor, so a type added to the enum gets its own slot.
	 */
	private int[] pageByType;
	private int[] totalCountByType;
	private int[] totalPagesByType;
	private boolean[] hasMoreByType;
	/**
	 * Set before a request and cleared in every callback path; a load for a type that is already
	 * loading returns at once, so each type has at most one request in flight.
	 */
	private boolean[] loadingByType;

	// 元数据
	private int bothAgreeViewsCount;
	/**
	 * Overwritten only by a successful first-page load of any type, from that response.
	 */
	private int bothDisagreeViewsCount;
	private int involvedContentsCount;
	private int votesTimelinesCount;
	private int viewsTimelinesCount;
	private int messagesTimelinesCount;


	// 事件
	public interface TimelineListener {
		/**
		 * Called only after a successful load, with the type whose list and totals just changed.
		 */
		void onTimelineUpdated(TimelineType type);
	}

	// 成员变量
	private TimelineListener listener;

	public DailyTimelineManager(String userUuid, Context appContext) {
		this.userUuid = userUuid;
		// Keeps the application context rather than the one passed in, so a passed Activity is not
		// retained; it is used for toasts and the URL resource.
		this.appContext = appContext.getApplicationContext();
		itemsByType = new EnumMap<>(TimelineType.class);
		pageByType = new int[TimelineType.values().length];
		totalPagesByType = new int[TimelineType.values().length];
		loadingByType = new boolean[TimelineType.values().length];
		totalCountByType = new int[TimelineType.values().length];
		hasMoreByType = new boolean[TimelineType.values().length];
		for (TimelineType type : TimelineType.values()) {
			itemsByType.put(type, new ArrayList<DailyTimelineItemModel>());
			// Pages count from 1, and the stored number is the last page loaded, so loadNextPage
			// asks for page + 1.
			pageByType[type.ordinal()] = 1;
			totalPagesByType[type.ordinal()] = 1;
			totalCountByType[type.ordinal()] = 0;
			loadingByType[type.ordinal()] = false;
			hasMoreByType[type.ordinal()] = true;
		}

		bothAgreeViewsCount = 0;
		bothDisagreeViewsCount = 0;

	}

	public String getUserUuid() {
		return userUuid;
	}


	public int getVotesTimelinesCount() {
		return votesTimelinesCount;
	}

	public int getViewsTimelinesCount() {
		return viewsTimelinesCount;
	}

	// 公开API
	public void loadFirstPage(final TimelineType type) {
		if (loadingByType[type.ordinal()]) {
			return;
		}
		loadingByType[type.ordinal()] = true;
		requestPage(type, 1, new ResultCallback<DailyTimeLineModel>() {
			@Override
			public void onSuccess(DailyTimeLineModel result) {
				loadingByType[type.ordinal()] = false;
				// A null or unsuccessful result leaves the list and counters untouched and fires
				// no listener.
				if (result != null && result.isSuccess()) {
					bothAgreeViewsCount = result.both_agree_views_count;
					bothDisagreeViewsCount = result.both_disagree_views_count;
					involvedContentsCount = result.involved_daily_contents_count;
					votesTimelinesCount = result.votes_timelines_count;
					messagesTimelinesCount = result.messages_timelines_count;
					viewsTimelinesCount = result.views_timelines_count;
					// Clears before merging so the first page replaces, rather than extends, any
					// pages loaded earlier.
					itemsByType.get(type).clear();
					if (result.items != null) {
						// Two items match only when both have a target and the first has a
						// non-null target id equal to the second's; items with a null target never
						// match. ListMerger decides what happens on a match.
						ListMerger.mergeInto(itemsByType.get(type), result.items, new ListMerger.MergeStrategy<DailyTimelineItemModel>() {
							@Override
							public boolean matches(DailyTimelineItemModel v1, DailyTimelineItemModel v2) {
								return (v1.target != null && v1.target.id != null && v2.target != null
										&& v1.target.id.equals(v2.target.id));
							}
						});
					}
					totalCountByType[type.ordinal()] = result.total_count;
					totalPagesByType[type.ordinal()] = result.total_pages;
					pageByType[type.ordinal()] = 1;
					// Example: total_pages 3 gives 1 < 3, so more remain; total_pages 1 or 0 gives
					// false.
					hasMoreByType[type.ordinal()] = pageByType[type.ordinal()] < totalPagesByType[type.ordinal()];
					loadingByType[type.ordinal()] = false;
					if (listener != null) {
						listener.onTimelineUpdated(type);
					}
				}
			}

			@Override
			public void onFailure(DailyTimeLineModel response, Throwable responseCode) {
				loadingByType[type.ordinal()] = false;
				// On failure the previous items and counters stay as they were.
				Toast.makeText(appContext, "数据获取失败", Toast.LENGTH_LONG).show();
			}
		});


	}

	public void loadNextPage(final TimelineType type) {
		// Requests the page after the stored one, and advances the stored number only after
		// success when it is below the total.
		if (loadingByType[type.ordinal()]) {
			return;
		}
		loadingByType[type.ordinal()] = true;
		// Example: after the first page the stored number is 1, so page 2 is requested; the stored
		// number becomes 2 only if the success branch finds 1 below total_pages.
		requestPage(type, pageByType[type.ordinal()] + 1, new ResultCallback<DailyTimeLineModel>() {
			@Override
			public void onSuccess(DailyTimeLineModel result) {
				// A result that is unsuccessful or null only clears the loading flag.
				loadingByType[type.ordinal()] = false;
				if (result != null && result.isSuccess()) {
					ListMerger.mergeInto(itemsByType.get(type), result.items,
							new ListMerger.MergeStrategy<DailyTimelineItemModel>() {
						@Override
						public boolean matches(DailyTimelineItemModel v1, DailyTimelineItemModel v2) {
							return (v1.target != null && v1.target.id != null && v2.target != null
									&& v1.target.id.equals(v2.target.id));
						}
					});

					// 元数据
					totalCountByType[type.ordinal()] = result.total_count;
					totalPagesByType[type.ordinal()] = result.total_pages;
					// 下一页
					if (pageByType[type.ordinal()] < totalPagesByType[type.ordinal()]) {
						pageByType[type.ordinal()]++;
						hasMoreByType[type.ordinal()] = false;
					} else {
						hasMoreByType[type.ordinal()] = true;
					}
					loadingByType[type.ordinal()] = false;
					if (listener != null) {
						listener.onTimelineUpdated(type);
					}
				}
			}

			@Override
			public void onFailure(DailyTimeLineModel response, Throwable responseCode) {
				loadingByType[type.ordinal()] = false;
				Toast toast = Toast.makeText(appContext, "数据获取失败", Toast.LENGTH_LONG);
				toast.show();
			}
		});

	}

	public int getTotalCount(TimelineType type) {
		return totalCountByType[type.ordinal()];
	}

	/**
	 * Returns a new list, so callers can change it without touching the stored one; the item
	 * objects themselves are shared.
	 */
	public List<DailyTimelineItemModel> getItems(TimelineType type) {
		return new ArrayList<>(itemsByType.get(type));
	}

	/**
	 * Only one listener is held; a new call replaces it, and null stops notifications.
	 */
	public void setListener(TimelineListener listener) {
		this.listener = listener;
	}

	// 内部方法
	private void requestPage(final TimelineType type, int page, ResultCallback<DailyTimeLineModel> callback) {
		GetBuilder builder = OkHttpUtils.get();
		builder.addParams("user_uuid", userUuid);
		builder.addParams("page", String.valueOf(page));
		builder.addParams("type", type.getValue());
		builder.addParams("page_size", String.valueOf(10));
		RetryRequest<DailyTimeLineModel> request = new RetryRequest<>(DailyTimeLineModel.class, builder);
		request.request(HostType.BUSINESS_HOST, appContext.getString(R.string.url_daily_timeline), callback);
	}
}
