/*
 * Wraps the notifications endpoint of the business host in one app-wide instance, offering a paged
 * fetch and a delete-all. Both go through RetryRequest and hand each result on to the caller's
 * callback. The unread count is shared state: a successful first-page fetch recounts it, and a
 * successful delete or clearUnreadCount sets it to zero. getUnreadCount reads it at any time.
 */
package com.eldavik.im.core.notification;

import com.eldavik.im.AppContext;
import com.eldavik.im.R;
import com.eldavik.im.core.network.HostType;
import com.eldavik.im.core.network.RetryRequest;
import com.eldavik.im.core.network.common.CommonResponseModel;
import com.eldavik.im.core.network.common.ResultCallback;
import com.eldavik.im.function.square.NotificationsResponseModel;
import com.zhy.http.okhttp.OkHttpUtils;

/**
 * The user's notifications (votes, comments, mentions on the reading pages) and how many of them
 * are unread.
 */
public class NotificationService {

    /**
     * Posted when the unread count changed, so badges can update.
     */
    public static class UnreadCountChangedEvent {
    }

    /**
     * Created eagerly when the class loads, so every caller shares the same unread count.
     */
    private static final NotificationService instance = new NotificationService();

    /**
     * Counts only the unread items seen on the last first page, so unread items on later pages are
     * not included.
     */
    private int unreadCount;

    public static NotificationService getInstance() {
        return instance;
    }

    private NotificationService() {
    }

    /**
     * One page of notifications, newest first; the unread ones of the first page set the unread
     * count.
     */
    public void fetchNotifications(int pageSize, final int page, final ResultCallback<NotificationsResponseModel> callback) {
        RetryRequest<NotificationsResponseModel> request = new RetryRequest<>(NotificationsResponseModel.class,
                OkHttpUtils.get().addParams("page_size", String.valueOf(pageSize)).addParams("page", String.valueOf(page)));
        request.request(HostType.BUSINESS_HOST, AppContext.getContext().getString(R.string.url_notifications), new ResultCallback<NotificationsResponseModel>() {
            @Override
            public void onSuccess(NotificationsResponseModel response) {
                // Only a successful response for page 1, or a page number below it, with a
                // non-null item list recounts. Failures and later pages leave the count as it was.
                if (response != null && response.isSuccess() && page <= 1 && response.items != null) {
                    int unread = 0;
                    for (NotificationsResponseModel.Notification notification : response.items) {
                        if (!notification.is_read) {
                            unread++;
                        }
                    }
                    // Set before the callback runs, so the callback can read the new value through
                    // getUnreadCount.
                    unreadCount = unread;
                }
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onFailure(NotificationsResponseModel response, Throwable throwable) {
                if (callback != null) {
                    callback.onFailure(response, throwable);
                }
            }
        });
    }

    /**
     * Deletes all of the user's notifications.
     */
    public void deleteNotifications(final ResultCallback<CommonResponseModel> callback) {
        RetryRequest<CommonResponseModel> request = new RetryRequest<>(CommonResponseModel.class, OkHttpUtils.deleteBuilder());
        request.request(HostType.BUSINESS_HOST, AppContext.getContext().getString(R.string.url_notifications), new ResultCallback<CommonResponseModel>() {
            @Override
            public void onSuccess(CommonResponseModel response) {
                // Set to zero only on success; a failed delete keeps the old count.
                if (response != null && response.isSuccess()) {
                    unreadCount = 0;
                }
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onFailure(CommonResponseModel response, Throwable throwable) {
                if (callback != null) {
                    callback.onFailure(response, throwable);
                }
            }
        });
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    /**
     * Resets the count locally without a request; the next first-page fetch recounts it from the
     * server.
     */
    public void clearUnreadCount() {
        unreadCount = 0;
    }
}
