/*
 * Hosts a mini-app web page for one dating activity, configured entirely from the launching
 * intent, and turns the page's close signal into an activity result. onCreate reads and validates
 * the extras, then wires the web view callback and loads the page. The callback can open the
 * preference screen, whose 2020 result reloads the page on success, or, for preference_setting
 * pages, the search screen. Any 2023 result is passed back with the firstContact flag. Only the
 * activity_detail page shows a report menu.
 */
package com.eldavik.im.function.datingactivitiy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import butterknife.BindView;

import com.eldavik.im.R;
import com.eldavik.im.base.log.Logger;
import com.eldavik.im.core.api.ApiServiceLocator;
import com.eldavik.im.core.api.model.ApiResponse;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.function.miniapp.MiniAppPage;
import com.eldavik.im.publics.dialog.BottomMenuDialog;
import com.eldavik.im.publics.widget.webview.MiniAppWebView;

import java.util.HashMap;

import org.json.JSONObject;

public class DatingActivityMiniAppActivity extends BaseActivity {

	private long activityId;
	private String activityKey;
	private DatingActivityPage miniAppType;
	/**
	 * When false, close is left to the web view's default callback handling.
	 */
	private boolean forced;
	/**
	 * Set once a preference_setting page closes with ok, and returned as first_contact with any
	 * 2023 result.
	 */
	private boolean firstContact;
	private HashMap<String, String> miniAppArgs;

	@BindView(R.id.miniapp_web_view)
	MiniAppWebView mMiniAppWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String title = "";
		Intent intent = getIntent();
		if (intent != null) {
			activityId = intent.getLongExtra("activity_id", 0);
			activityKey = intent.getStringExtra("activity_key");
			title = intent.getStringExtra("title");
			forced = intent.getBooleanExtra("forced", false);
			try {
				// Args are read before the page type, so a failed cast leaves both null. A missing
				// or unknown page name makes valueOf throw, which also leaves miniAppType null.
				miniAppArgs = (HashMap<String, String>)intent.getSerializableExtra("miniapp_args");
				miniAppType = DatingActivityPage.valueOf(intent.getStringExtra("activity_miniapp"));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		// Any missing or invalid extra ends the activity before a layout is set or the page is
		// loaded.
		if (activityId <= 0 || TextUtils.isEmpty(activityKey) || miniAppType == null || miniAppArgs == null) {
			Logger.warn(DatingActivityMiniAppActivity.class.getSimpleName(), "onCreate mActivityId=" + activityId
				+ ", mActivityKey=" + activityKey + ", miniAppType=" + miniAppType + ", mMiniAppArgs=" +miniAppArgs);
			finish();
			return ;
		}

		setContentView(R.layout.activity_dating_activity_web);
		setTitle(title);

		mMiniAppWebView.setMiniAppCallBack(mMiniAppWebView.new BaseMiniAppWebViewCallback() {
			@Override
			public void openQuestionView(String args) {
				try {
					JSONObject jsonObject = new JSONObject(args);
					// The ids arrive as strings. launchForResult converts the id to a long, and if
					// that fails it opens nothing.
					final String activityId = jsonObject.optString("event_id");
					final String activityKey = jsonObject.optString("event_key");
					launchForResult(DatingActivityMiniAppActivity.this, activityId, activityKey);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			@Override
			public void close(final String args) {
				if (forced) {
					try {
						JSONObject jsonObject = new JSONObject(args);
						final String result = jsonObject.optString("result");
						final Activity activity = getHostActivity();
						if (activity != null) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if ("ok".equals(result)) {
										// For ok, first-time editing finishes with the raw args as
										// its result, preference setting starts the search screen
										// and stays open, and every other page finishes with a
										// plain OK.
										if (miniAppType == DatingActivityPage.edit_activity_first_time) {
											DatingActivityMiniAppActivity.this.setResult(Activity.RESULT_OK, new Intent().putExtra("result", args));
											DatingActivityMiniAppActivity.this.finish();
										} else if (miniAppType == DatingActivityPage.preference_setting) {
											firstContact = true;
											DatingActivitiesActivity.launchSearchCriteria(activity, activityId, activityKey);
										} else {
											DatingActivityMiniAppActivity.this.setResult(Activity.RESULT_OK);
											DatingActivityMiniAppActivity.this.finish();
										}
									} else if ("cancel".equals(result)) {
										DatingActivityMiniAppActivity.this.setResult(Activity.RESULT_CANCELED);
										DatingActivityMiniAppActivity.this.finish();
									}
								}
							});
						}
					} catch (Exception e) {
						// Unparseable args are logged and the screen is closed without an explicit
						// result.
						Logger.error(DatingActivityMiniAppActivity.class.getSimpleName(), "close", e);
						finishSafely();
					}
				} else {
					super.close(args);
				}
			}
		});

		loadMiniApp();

		getToolBar().setVisibility(View.VISIBLE);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			// pre lollipop
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}
	}

	private Activity getHostActivity() {
		return this;
	}


	private void finishSafely() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (getHostActivity() != null) {
					getHostActivity().finish();
				}
			}
		});
	}

	/**
	 * Runs at creation and again after a successful 2020 result, and skips without error if the
	 * view or args are missing.
	 */
	private void loadMiniApp() {
		if (mMiniAppWebView != null && miniAppArgs != null) {
			mMiniAppWebView.loadApp(MiniAppPage.WEEKEND_ACTIVITIES, miniAppArgs);
		}
	}

	@Override
	protected boolean needsToolBar() {
		return true;
	}

	/**
	 * The menu is shown only for activity_detail pages, and onCreateOptionsMenu checks this.
	 */
	protected boolean shouldShowMenu() {
		return isActivityDetail();
	}

	private boolean isActivityDetail() {
		return miniAppType == DatingActivityPage.activity_detail;
	}

	private void showReportDialog() {
		final BottomMenuDialog.BottomMenuBuilder builder = new BottomMenuDialog.BottomMenuBuilder();
		builder.addItem(new BottomMenuDialog.MenuItem("举报", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reports the activity against the other_uuid entry of the args. Success and
				// failure each show a toast, and the subscription is registered through
				// addDisposable.
				ApiServiceLocator.getService().reportActivity(activityId, miniAppArgs != null ? miniAppArgs.get("other_uuid") : "")
						.subscribe(DatingActivityMiniAppActivity.this.addDisposable(new io.reactivex.observers.DisposableObserver() {
							@Override
							public void onNext(Object o) {
								handleResponse((ApiResponse) o);
							}

							public void handleResponse(ApiResponse response) {
								if (response.isSuccess()) {
									Toast.makeText(DatingActivityMiniAppActivity.this, "举报成功", Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(DatingActivityMiniAppActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
								}
							}

							@Override
							public void onError(Throwable t) {
								Toast.makeText(DatingActivityMiniAppActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onComplete() {
							}
						}));
			}
		}));
		builder.build(DatingActivityMiniAppActivity.this).show();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean autoHandle = true;
		if (item.getItemId() == R.id.menu_report) {
			showReportDialog();
			autoHandle = false;
		}
		// Returns true for the report item so the base class never sees it, while other items go
		// to super.
		return autoHandle ? super.onOptionsItemSelected(item) : true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (shouldShowMenu()) {
			getMenuInflater().inflate(R.menu.menu_dating_activity_miniapp, menu);
		}
		return super.onCreateOptionsMenu(menu);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 2020 is the request code launchForResult uses when started from an Activity.
		if (requestCode == 2020) {
			if (resultCode == RESULT_OK) {
				loadMiniApp();
			}
		} else if (requestCode == 2023) {
			// The 2023 result is forwarded with first_contact added, using an empty Intent when
			// none came back. The activity finishes only for RESULT_OK or code 2, and otherwise
			// stays open with the result staged.
			if (data == null) {
				data = new Intent();
			}
			data.putExtra("first_contact", firstContact);
			setResult(resultCode, data);
			if (resultCode == RESULT_OK || resultCode == 2) {
				finish();
			}
		}
	}

	/**
	 * From an Activity the screen starts for result 2020, and any other context starts it with no
	 * result. A non-numeric id throws in Long.valueOf and is only printed.
	 */
	public static void launchForResult(Context context, String activityId, String activityKey) {
		try {
			Intent intent = DatingActivityPage.createFilteredPreferenceIntent(
					context, Long.valueOf(activityId), activityKey);

			if (context instanceof Activity) {
				Activity activity = (Activity)context;
				activity.startActivityForResult(intent, 2020);
			} else {
				context.startActivity(intent);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
