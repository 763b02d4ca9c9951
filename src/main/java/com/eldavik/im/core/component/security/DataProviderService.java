/*
 * Background service that resolves a user from an Intent's lookup type and value, preferring the
 * local Realm copy and otherwise fetching it through UserManager. For the LikeEachOther action it
 * then loads that user's avatar through ImageLoader and broadcasts the user id. onStartCommand
 * hands each Intent and its start id to a handler on a dedicated background HandlerThread, so
 * requests run one at a time off the main thread. The start id travels with each request, so
 * stopSelf(startId) stops the service only once the latest start request has been handled.
 */
package com.eldavik.im.core.component.security;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.component.security.user.model.MatchMode;
import com.eldavik.im.core.component.security.user.model.UserInfoResponseModel;
import com.eldavik.im.core.network.common.ResultCallback;
import com.eldavik.im.core.support.TaggedLogger;
import com.eldavik.im.core.util.ProfileFormatter;
import com.eldavik.im.db.RealmUserBase;

import io.realm.Realm;

public class DataProviderService extends Service {
	/**
	 * Operation requested through the "data_action" extra; only GetUserInfo is handled.
	 */
	public enum DataAction {
		GetUserInfo,
	}

	/**
	 * Follow-up requested through the "broadcast_action" extra once a user id is known.
	 */
	public enum BroadcastAction {
		LikeEachOther,
	}

	private Looper looper;
	private ServiceHandler handler;

	@Override
	public void onCreate() {
		super.onCreate();

		TaggedLogger.getInstance().debug("DataProviderService", "onCreate");

		// Background priority keeps the lookups and Realm queries from competing with the UI
		// thread; the thread lives until onDestroy quits its looper.
		HandlerThread thread = new HandlerThread("DataProviderService", Process.THREAD_PRIORITY_BACKGROUND);
		thread.start();

		looper = thread.getLooper();
		handler = new ServiceHandler(looper);
	}

	@Override
	public int onStartCommand(Intent param, int flags, int startId) {
		// Each start request becomes one message: arg1 carries the start id and obj the Intent.
		Message msg = handler.obtainMessage();
		msg.arg1 = startId;
		msg.obj = param;
		handler.sendMessage(msg);

		// Not sticky: after the process is killed, the system does not recreate the service unless
		// new start requests are pending.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		// Quitting the looper ends the HandlerThread, and messages still queued are discarded.
		looper.quit();
		super.onDestroy();
	}

	private class ServiceHandler extends Handler {
		public ServiceHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			// The message is recycled once this returns, so its start id is kept for the callbacks.
			final int startId = msg.arg1;
			Intent intent = (Intent) msg.obj;

			if (intent == null) {
				stopSelf(msg.arg1);
			}
			// Both extras are optional. A missing data_action makes the message a no-op. A missing
			// broadcast_action means the user is resolved but nothing is broadcast, because
			// broadcastLikeEachOther ignores a null action.
			DataAction dataAction = (DataAction) intent.getSerializableExtra("data_action");
			final BroadcastAction broadcastAction = (BroadcastAction) intent.getSerializableExtra("broadcast_action");

			if (dataAction != null) {
				switch (dataAction) {
					case GetUserInfo:
						// type selects the lookup key. "user_id" and "user_rong_id" try Realm
						// first, "user_search_id" goes straight to the server, and any other value
						// just stops this request.
						final String type = intent.getStringExtra("get_user_type");
						String value = intent.getStringExtra("get_user_type_string");

						// Shared by all three server lookups. A successful response passes the
						// fetched id on to the broadcast step; an unsuccessful response or a
						// failure stops the request with a null action, so nothing is broadcast.
						ResultCallback<UserInfoResponseModel> callback = new ResultCallback<UserInfoResponseModel>() {
							@Override
							public void onSuccess(UserInfoResponseModel result) {
								if (result.isSuccess()) {
									broadcastLikeEachOther(startId, broadcastAction, result.id);
								} else {
									broadcastLikeEachOther(msg.arg1, null, null);
									stopSelf(startId);
								}
							}

							@Override
							public void onFailure(UserInfoResponseModel errorResponse, Throwable exception) {
								broadcastLikeEachOther(msg.arg1, null, null);
								stopSelf(startId);
							}
						};

						// The Realm instance is opened per message on this handler thread and
						// closed once the lookup has been dispatched.
						Realm realm = Realm.getDefaultInstance();
						if ("user_id".equals(type)) {
							// A cached user skips the network and goes straight to the broadcast
							// step with its id.
							RealmUserBase user = (RealmUserBase) realm.where(RealmUserBase.class).equalTo("id", value).findFirst();
							if (user == null) {
								UserManager.getInstance().fetchUserById(value, MatchMode.point, callback);
							} else {
								broadcastLikeEachOther(msg.arg1, broadcastAction, user.getId());
							}
						} else if ("user_rong_id".equals(type)) {
							RealmUserBase user = (RealmUserBase) realm.where(RealmUserBase.class).equalTo("rongCloudId", value).findFirst();
							if (user == null) {
								UserManager.getInstance().fetchUserByRongId(value, MatchMode.point, callback);
							} else {
								broadcastLikeEachOther(msg.arg1, broadcastAction, user.getId());
							}
						} else if ("user_search_id".equals(type)) {
							// Personal-id searches use MatchMode.personal_id and never consult the
							// local cache.
							UserManager.getInstance().fetchUserByPersonalId(value, MatchMode.personal_id, callback);
						} else {
							stopSelf(msg.arg1);
						}
						realm.close();
						break;
					default:
						break;
				}
			}
		}

		/**
		 * Only LikeEachOther with a String id does anything. It reads the user from Realm and asks
		 * ImageLoader for the avatar; the broadcast and stopSelf for this start id happen only
		 * inside the image callbacks.
		 */
		private void broadcastLikeEachOther(final int startId, BroadcastAction broadcastAction, Object param) {
			if (broadcastAction != null) {
				switch (broadcastAction) {
					case LikeEachOther:
						if (param instanceof String) {
							final String userId = (String) param;
							// Caching in memory keeps the loaded avatar in ImageLoader's memory
							// cache, so later displays of the same URL can reuse it.
							DisplayImageOptions finalOptions = new DisplayImageOptions.Builder()
									.cacheInMemory(true)
									.build();

							Realm realm = Realm.getDefaultInstance();
							RealmUserBase user = (RealmUserBase) realm.where(RealmUserBase.class).equalTo("id", userId).findFirst();
							ImageLoader.getInstance().loadImage(ProfileFormatter.getEncodedAvatarUrl(user), finalOptions, new SimpleImageLoadingListener() {
								// Reached from both the failed and the completed load, so
								// receivers get the user id even when the avatar could not be
								// loaded.
								private void broadcastResult() {
									Intent fbIntent = new Intent();
									fbIntent.setAction("com.eldavik.im.intentfilter.likeeachother");
									fbIntent.putExtra("user_id", userId);
									sendBroadcast(fbIntent);

									stopSelf(startId);
								}

								@Override
								public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
									super.onLoadingFailed(imageUri, view, failReason);
									broadcastResult();
								}

								@Override
								public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
									super.onLoadingComplete(imageUri, view, loadedImage);
									broadcastResult();
								}
							});
							realm.close();
						}
						break;
					default:
						break;
				}
			}
		}
	}
}
