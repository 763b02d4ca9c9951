/*
 * Base screen that the app's activities extend to share lifecycle work. onCreate reads stored
 * upgrade settings and may show a forced-upgrade dialog. onResume and onPause pair the analytics,
 * push and foreground-tracking hooks and register and unregister the mutual-like broadcast
 * receiver. onDestroy notifies registered destroy listeners. Each outgoing intent is tagged with
 * the caller's class name. One lazily created loading dialog is shown or hidden through a chain of
 * callbacks that ends in onEventReported on the UI thread.
 */
package com.eldavik.im.core.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.bugtags.library.Bugtags;
import com.image.cache.ImageCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.eldavik.im.R;
import com.eldavik.im.base.util.AppUtils;
import com.eldavik.im.core.activities.ActivitiesLocator;
import com.eldavik.im.core.api.model.ApiResponse;
import com.eldavik.im.core.chat.ConversationKey;
import com.eldavik.im.core.component.security.model.VersionCheckResponseModel;
import com.eldavik.im.core.chat.util.ChatNavigator;
import com.eldavik.im.core.startup.process.MainProcessInit;
import com.eldavik.im.core.support.CrashHandler;
import com.eldavik.im.core.support.ForegroundTracker;
import com.eldavik.im.core.support.PreferenceHelper;
import com.eldavik.im.core.support.ReportManager;
import com.eldavik.im.core.util.ImageUtils;
import com.eldavik.im.db.RealmUserBase;
import com.eldavik.im.function.share.ShareDialog;
import com.eldavik.im.function.startup.SplashActivity;
import com.eldavik.im.publics.dialog.LoadingDialog;
import com.eldavik.im.publics.widget.SlidingBanner;

import io.reactivex.observers.DisposableObserver;
import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends com.eldavik.im.base.activity.BaseActivity {
    private LoadingDialog loadingDialog;
    protected MainProcessInit startupComponent;
    /**
     * Version name saved with the last upgrade settings; the upgrade dialog is considered only
     * when it equals the installed version name.
     */
    protected String upgradeOldVersion = "";
    // 是否强制升级
    protected int upgradeType = 0;
    // 下载url
    protected String upgradeUrl = "";
    // 升级文案
    protected String upgradeNote;

    /**
     * Filter and receiver are created in onCreate, registered in onResume and unregistered in
     * onPause. The two calls must stay paired, because unregistering a receiver that is not
     * registered throws IllegalArgumentException.
     */
    private IntentFilter likeFilter;
    private BroadcastReceiver likeReceiver;

    /**
     * True between onStop and the next onStart; read through isStopped.
     */
    private boolean stopped = false;

    /**
     * Listeners are only added, never removed, and each is called once from onDestroy.
     */
    private List<DestroyListener> destroyListeners;

    /**
     * Fallback flag for isDestroyed on platform versions below API 17.
     */
    private boolean destroyed;

    protected void onInitViews() {

    }

    protected void onLoadData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate, so addDestroyListener already works if it is called
        // during the superclass's onCreate.
        destroyListeners = new ArrayList<>();
        super.onCreate(savedInstanceState);
        CrashHandler.getInstance().register(this);
        // The cast fails with ClassCastException if this process created a different
        // BaseProcessInit subtype. A null startup passes through as null, so startupComponent can
        // be null.
        startupComponent = (MainProcessInit) RooGooApplication.getInstance2().getStartup();
        upgradeOldVersion = PreferenceHelper.getDefault().getString("upgrade_old_version", "");
        upgradeType = PreferenceHelper.getDefault().getInt("upgrade_type", 0);
        upgradeUrl = PreferenceHelper.getDefault().getString("upgrade_url", "");
        upgradeNote = PreferenceHelper.getDefault().getString("upgrade_note", "");
        boolean isSplashPage = this instanceof SplashActivity;
        // The forced dialog appears only when the stored version equals this build's version name
        // and the screen is not the splash. For example, stored "2.1" with "2.1" installed and a
        // FORCE_UPGRADE type shows it again on every screen that is created. Optional upgrades are
        // never shown from here.
        if(upgradeOldVersion.equals(AppUtils.getAppVersionName(this)) && !isSplashPage) {
            if(upgradeType == VersionCheckResponseModel.FORCE_UPGRADE) {
                showUpgradeDialog(upgradeType, upgradeUrl, upgradeNote);
            }
        }
        likeFilter = new IntentFilter();
        likeFilter.addAction("com.eldavik.im.intentfilter.likeeachother");
        likeReceiver = new LikeReceiver();
        destroyed = false;
    }

    @Override
    public void startActivity(Intent intent) {
        // Every launch from a subclass carries its class name under "calling_activity", and the
        // started screen reads it back through getCallerActivityName. This includes the URL intent
        // from openUrl.
        intent.putExtra("calling_activity", getCallingActivityName());
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        intent.putExtra("calling_activity", getCallingActivityName());
        super.startActivityForResult(intent, requestCode);
    }

    protected String getCallingActivityName() {
        return this.getClass().getName();
    }

    public String getCallerActivityName() {
        // Null when the launching intent has no calling_activity extra, for example when the
        // screen was not started through this class.
        return this.getIntent().getStringExtra("calling_activity");
    }

    @Override
    protected void onDestroy() {
        // Listeners run after the superclass teardown and after destroyed is set, so isDestroyed
        // already reports true inside their callbacks.
        super.onDestroy();
        CrashHandler.getInstance().unregister(this);
        destroyed = true;
        for (DestroyListener destroyListener : destroyListeners) {
            destroyListener.onDestroyed();
        }
    }

    @Override
    public boolean isDestroyed() {
        // Activity.isDestroyed exists only from API 17, so older devices fall back to the flag set
        // in onDestroy.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return super.isDestroyed();
        } else {
            return destroyed;
        }
    }

    public boolean isStopped() {
        return stopped;
    }

    public MainProcessInit getStartupComponent() {
        return startupComponent;
    }

    /**
     * Returns the same object as getStartupComponent.
     */
    public MainProcessInit getManagerProvider() {
        return startupComponent;
    }

    /**
     * Disposes the observer when this screen is destroyed; callers use the four names below.
     */
    public <T> DisposableObserver<T> bindObserver(DisposableObserver<T> observer) {
        return addDisposable(observer);
    }

    public <T> DisposableObserver<T> bindLifecycle(DisposableObserver<T> observer) {
        return bindObserver(observer);
    }

    public <T> DisposableObserver<T> bindToLifecycle(DisposableObserver<T> observer) {
        return bindObserver(observer);
    }

    public <T> DisposableObserver<T> wrapObserver(DisposableObserver<T> observer) {
        return bindObserver(observer);
    }

    /**
     * Shows or hides the loading dialog.
     */
    public void showLoading(boolean visible) {
        // Goes through onStatusBarChanged, so a dialog created by this call is cancelable and has
        // an empty message.
        onStatusBarChanged(visible);
    }

    public void setLoading(boolean visible) {
        onStatusBarChanged(visible);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Bugtags.onResume(this);
        ReportManager.getInstance().onActivityResumed(this);
        JPushInterface.onResume(this);
        ForegroundTracker.getInstance().register(this);
        // Mutual-like banners arrive only while this screen is resumed.
        registerReceiver(likeReceiver, likeFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Bugtags.onPause(this);
        ReportManager.getInstance().onActivityPaused(this);
        JPushInterface.onPause(this);
        ForegroundTracker.getInstance().unregister(this);
        unregisterReceiver(likeReceiver);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Bugtags.onDispatchTouchEvent(this, ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Replaces the stored intent, so getIntent and getCallerActivityName see the newest launch
        // and not the original one.
        setIntent(intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
        // Clears the shared ImageCache whenever any screen that extends this class stops.
        ImageCache.clear();
    }

    @Override
    protected void onStart() {
        super.onStart();
        stopped = false;
    }

    /**
     * Returns false when no view has focus or the focused view has no window token; otherwise
     * returns the input method manager's result.
     */
    protected boolean hideKeyboard() {
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            return inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    0);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity.onTouchEvent receives only touches that no view consumed, so tapping empty
        // space closes the keyboard.
        hideKeyboard();
        return super.onTouchEvent(event);
    }


    /*版本升级 dialog begin*/
    protected void onUpgradeCancelled() {

    }

    /**
     * FORCE_UPGRADE builds a dialog with one button that opens the URL and ends the process.
     * UPGRADE_AVAILABLE adds a cancel button that dismisses the dialog and calls
     * onUpgradeCancelled. Any other type builds nothing and shows nothing.
     */
    protected void showUpgradeDialog(int upgradeType, final String url, String note) {
        ShareDialog.Builder builder = new ShareDialog.Builder(this);
        ShareDialog dialog = null;
        if(upgradeType == VersionCheckResponseModel.FORCE_UPGRADE) {//强制升级
            dialog = builder.setTitle(R.string.upgrade_title_text)
                    .setMessage(note)
                    .setPositiveButton(R.string.upgrade_positive_text, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The download URL is started before finish and System.exit(0) tear
                            // down the process, so the viewer launch is requested first.
                            openUrl(url);
                            BaseActivity.this.finish();
                            System.exit(0);
                        }
                    }).create();

        } else if(upgradeType == VersionCheckResponseModel.UPGRADE_AVAILABLE) {

            dialog = builder.setTitle(R.string.upgrade_title_text)
                    .setMessage(note)
                    .setPositiveButton(R.string.upgrade_positive_text, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            openUrl(url);
                            BaseActivity.this.finish();
                            System.exit(0);
                        }
                    })
                    .setNegativeButton(R.string.upgrade_negative_text, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            onUpgradeCancelled();
                        }
                    })
                    .create();

        }
        if(dialog != null) {
            dialog.show();
        }
    }

    protected void openUrl(String url) {
        // Goes through the overridden startActivity, so the intent also gets calling_activity.
        // With no app able to open the URI, startActivity throws ActivityNotFoundException.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(url);
        intent.setData(uri);
        startActivity(intent);
    }
    /*版本升级 dialog end*/

    @Override
    public void onStatusBarChanged(boolean visible) {
        onVisibilityChanged(visible, true);
    }

    @Override
    public void onStateChanged(boolean active, String message) {
        onEventReported(active, true, message);
    }

    @Override
    public void onVisibilityChanged(boolean visible, boolean cancelable) {
        onEventReported(visible, cancelable, "");
    }

    @Override
    public void onEventReported(final boolean active, final boolean cancelable, final String message) {
        // Posted to the UI thread so callers on background threads can toggle the dialog.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog is created once per screen. cancelable and message are applied only
                // here, so later calls ignore them. For example, showLoading(true) first gives an
                // empty message, and a later onStateChanged(true, "Saving") still shows none.
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(BaseActivity.this);
                    loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            // Cancelling with back dismisses the dialog and also calls
                            // onBackPressed, which by default finishes the screen.
                            onBackPressed();
                        }
                    });
                    loadingDialog.setCancelable(cancelable);
                    loadingDialog.setMessage(message);
                    loadingDialog.setCanceledOnTouchOutside(false);
                }
                // Show only when the dialog is hidden; dismiss only when it is showing and the
                // dialog reports being attached, so repeated calls with the same state do nothing.
                if (active && !loadingDialog.isShowing()) {
                    loadingDialog.show();
                } else if (!active && loadingDialog.isShowing() && loadingDialog.isAttached()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * Show ui error from api response.
     *
     * @param response api response
     */
    public void showResponseError(ApiResponse response) {
        // A null response means no usable reply, so the generic network error text is shown in
        // place of the server message.
        if (response == null) {
            Toast.makeText(BaseActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(BaseActivity.this, response.msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Show ui error form network error.
     *
     * @param throwable network error
     */
    public void showNetworkError(Throwable throwable) {
        Toast.makeText(BaseActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
    }

    public boolean isLoadingShowing() {
        // False until the dialog has first been created.
        return loadingDialog != null ? loadingDialog.isShowing() : false;
    }

    public void addDestroyListener(DestroyListener listener) {
        destroyListeners.add(listener);
    }

    public interface DestroyListener {
        public void onDestroyed();
    }

    /**
     * Shows a sliding banner for a mutual like. The other user's id comes from the "user_id" extra
     * and the user's record is read from Realm.
     */
    public class LikeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String userId = intent.getStringExtra("user_id");
            SlidingBanner.show(BaseActivity.this, new SlidingBanner() {
                @Override
                protected View createView() {
                    final View view = LayoutInflater.from(BaseActivity.this).inflate(R.layout.layout_drop_down_like_each_other, null);
                    final ImageView avatarOther = (ImageView) view.findViewById(R.id.avatar_other);
                    ImageView avatarMe = (ImageView) view.findViewById(R.id.avatar_me);
                    TextView text = (TextView) view.findViewById(R.id.text1);

                    // The Realm instance opened here is closed after the record's fields are read.
                    // The click listener keeps only the rongCloudId string and not the managed
                    // record, so the listener stays usable after close.
                    Realm realm = Realm.getDefaultInstance();
                    RealmUserBase other = realm.where(RealmUserBase.class).equalTo("id", userId).findFirst();
                    // With no stored record, the banner shows the bare inflated layout with no
                    // text, images or click action.
                    if(other != null) {
                        String userName = other.getNickName();
                        // Nicknames of four or more characters are cut to the first three plus
                        // "...", so "abcdef" becomes "abc..." and "abc" stays as it is.
                        if(userName.length() >= 4) {
                            userName = userName.substring(0, 3) + "...";
                        }

                        text.setText(BaseActivity.this.getString(R.string.like_each_other_drop_down_text, userName));
                        ImageLoader.getInstance().displayImage(ImageUtils.buildResizedImageUrl(ActivitiesLocator.getActivitiesSettings().getActivitiesHelper().getUserDisplayName(other)), avatarOther);
                        ImageLoader.getInstance().displayImage(ImageUtils.buildResizedImageUrl(ActivitiesLocator.getActivitiesSettings().getToken()), avatarMe);

                        final String rongCloudId = other.getRongCloudId();
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens a private conversation keyed by the other user's
                                // rongCloudId.
                                ChatNavigator.startChat(BaseActivity.this, ConversationKey.privateOf(rongCloudId));
                            }
                        });
                    }
                    realm.close();
                    return view;
                }
            });
        }
    }
}
