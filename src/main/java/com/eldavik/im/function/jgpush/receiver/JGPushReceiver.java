/*
 * Handles JPush broadcasts. It stores the registration id and binds it for a logged-in user,
 * records arriving notifications in PushManager, and when one is tapped removes it, routes to an
 * app page chosen from the push's extra JSON and reports the tap. Each action is tested with its
 * own if, and intents without extras are dropped after a log line.
 */
package com.eldavik.im.function.jgpush.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.eldavik.im.base.log.Logger;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.push.PushController;
import com.eldavik.im.core.support.PreferenceHelper;
import com.eldavik.im.core.support.ReportManager;
import com.eldavik.im.function.compat.DeepLink;
import com.eldavik.im.function.compat.RedirectManager;
import com.eldavik.im.function.jgpush.manager.PushManager;
import com.eldavik.im.function.jgpush.model.JGExtraModel;
import com.eldavik.im.function.jgpush.model.PushNotification;

import java.util.HashMap;

public class JGPushReceiver extends BroadcastReceiver {

	private final String tag = "JPush";

	public JGPushReceiver() {
		super();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (bundle == null) {
			Logger.getInstance().debug(tag, "jg push message error,bundle is null!");
			return;
		}

		String action = intent.getAction();
		Logger.getInstance().debug(tag, "jg broadcast receive message");
		Logger.getInstance().debug(tag, "jg broadcast receive action:" + action);
		// The id is saved whether or not a user is logged in; it is bound through PushController
		// only when one is.
		if (action.equals(JPushInterface.ACTION_REGISTRATION_ID)) {
			Logger.getInstance().debug(tag, "jg regist id");
				String registrationID = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
				PreferenceHelper.getDefault().putString("rugu_jiguang_push_id", registrationID);
				if (UserManager.getInstance().isLoggedIn()) {
					PushController.getInstance().bindRegistrationId();
				}

		} if (action.equals(JPushInterface.ACTION_MESSAGE_RECEIVED)) {
			Logger.getInstance().debug(tag, "jg process message:" + JPushInterface.getRegistrationID(context));
		} if (action.equals(JPushInterface.ACTION_NOTIFICATION_OPENED)) {
			Logger.getInstance().debug(tag, "jg open notification");
			PushNotification notification = new PushNotification();
			notification.notificationId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			notification.alert = bundle.getString(JPushInterface.EXTRA_ALERT);
			notification.contentType = bundle.getString(JPushInterface.EXTRA_CONTENT_TYPE);
			notification.extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
			notification.title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);

			// The tapped notification is removed from PushManager by its id, the same id stored
			// when it was received.
			PushManager.getInstance().removeNotification(notification.notificationId);

			// Logged-out users go to the splash page, and the tap is not reported.
			if (!UserManager.getInstance().isLoggedIn()) {
				openPage(context, "page_splash", null);
				return;
			}

			// Routing: an app_page_url of page_web opens the web page with h5_page_url; any other
			// app_page_url gets the whole extra model as data; with only h5_page_url the web page
			// opens; otherwise, including when there is no extra, the main page opens.
			if (notification.extra != null){
				JGExtraModel extraModel = new Gson().fromJson(notification.extra, JGExtraModel.class);
				if (extraModel != null && extraModel.app_page_url != null){
					if (extraModel.app_page_url.equals("page_web")) {
						openPage(context, extraModel.app_page_url, extraModel.h5_page_url);
					}else{
						openPage(context, extraModel.app_page_url, extraModel);
					}
				}else if (extraModel != null && extraModel.h5_page_url != null){
					openPage(context, "page_web", extraModel.h5_page_url);
				}else {
					openPage(context, "page_main", null);
				}
			}else {
				openPage(context, "page_main", null);
			}


			// Reported after routing, with the raw extra string, which may be null.
			HashMap<String, Object> attrMap = new HashMap<>();
			attrMap.put("event", "enter_app_from_tap_jpush");
			attrMap.put("count", "1");
			attrMap.put("extra", notification.extra);
			ReportManager.getInstance().report("count", attrMap);

		} if (action.equals(JPushInterface.ACTION_NOTIFICATION_RECEIVED)) {
			Logger.getInstance().debug(tag, "jg notification received");
			PushNotification notification = new PushNotification();
			notification.notificationId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			notification.alert = bundle.getString(JPushInterface.EXTRA_ALERT);
			notification.contentType = bundle.getString(JPushInterface.EXTRA_CONTENT_TYPE);
			notification.extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
			notification.title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
			// Kept so the opened-notification branch can remove it later by id.
			PushManager.getInstance().addNotification(notification);

		} if (action.equals(JPushInterface.ACTION_RICHPUSH_CALLBACK)) {
			Logger.getInstance().debug(tag, "jg call back");
		} if (action.equals(JPushInterface.ACTION_CONNECTION_CHANGE)) {
			Logger.getInstance().debug(tag, "jg broadcast receive message");
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE,
					false);
		}
	}

	/**
	 * Opens an app page by its route name, with its data (the web page's url, or the push's
	 * extra).
	 */
	private void openPage(Context context, String page, Object data) {
		DeepLink link = new DeepLink(page);
		link.setData(data);
		RedirectManager.getInstance().open(context, link);
	}

	@Override
	public IBinder peekService(Context myContext, Intent service) {
		return super.peekService(myContext, service);
	}
}
