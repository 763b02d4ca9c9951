/*
 * Startup screen that verifies the device, syncs a logged-in user, optionally shows a timed
 * advertisement and then routes to the next page. onCreate() starts an upgrade check and device
 * verification. The resulting SecurityEvent drives syncDeviceLogin(), which calls
 * showAdvertisement(); that either starts the 3-second countdown or goes straight to
 * proceedToNextPage(). adLoaded is set only after a successful user sync and chooses the
 * destination: the character test or main screen when true, the user guide otherwise.
 */
package com.eldavik.im.function.startup;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sdk.inapp.ImageCache;
import com.sdk.inapp.callback.InappCallback;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.eldavik.im.R;
import com.eldavik.im.base.log.Logger;
import com.eldavik.im.base.util.ThreadUtils;
import com.eldavik.im.countdown.CountdownTimer;
import com.eldavik.im.countdown.TickListener;
import com.eldavik.im.core.upgrade.UpgradeManager;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.core.component.security.SecurityEvent;
import com.eldavik.im.core.component.security.SecurityManager;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.component.security.user.model.UserEvent;
import com.eldavik.im.core.fix.OneTimeTaskService;
import com.eldavik.im.core.network.common.CommonResponseModel;
import com.eldavik.im.core.network.common.ResultCallback;
import com.eldavik.im.core.network.miniapp.service.MiniAppUpdateService;
import com.eldavik.im.core.startup.SplashManager;
import com.eldavik.im.core.support.ReportManager;
import com.eldavik.im.core.support.TaggedLogger;
import com.eldavik.im.function.compat.WebViewActivity;
import com.eldavik.im.function.examination.activity.ExaminationActivity;
import com.eldavik.im.function.main.activity.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity implements View.OnClickListener {
    private static final String LOG_TAG = "SplashActivity";
    private static final int SPLASH_TIME_SECONDS = 3;
    private static final int REQUEST_CODE_WEB_VIEW = 1;
    /**
     * Becomes true only after a logged-in user's sync succeeds. Besides gating the advert, it
     * selects between the logged-in destinations and the user guide in proceedToNextPage().
     */
    private boolean adLoaded;

    private InappCallback inappCallback;

    private View adContainer;
    private ImageView adImage;
    private TextView skipText;

    private ProgressBar progressBar;

    private CountdownTimer countdownTimer;
    /**
     * Each tick refreshes the skip label with the seconds remaining. At zero the timer is reset
     * before navigating, so it cannot trigger navigation a second time.
     */
    private TickListener countdownListener = new TickListener() {
        @Override
        public void onTick(int secondsLeft) {
            skipText.setText(getString(R.string.text_skip_advertisement_with_countdown, secondsLeft));
            if (secondsLeft <= 0) {
                countdownTimer.reset();
                proceedToNextPage();
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // The callback is built once and kept across restarts, but it is registered again on every
        // onStart().
        if (inappCallback == null) {
            inappCallback = new InappCallback() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    // name stays empty when the response has no "name" entry, and in that case the
                    // report channel is left unchanged.
                    String name = "";
                    if (null == jsonObject) {
                        return;
                    }
                    try {
                        if (jsonObject.has("name")) {
                            name = jsonObject.getString("name");
                            ReportManager.getInstance().setChannel(name);
                            Logger.info(LOG_TAG, "onInappDataReturned.name is:" + name);
                        } else {
                            Logger.info(LOG_TAG, "onInappDataReturned.there is no name..");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String s) {
                    Logger.error(LOG_TAG, "onInappDataReturned onFailed : " + s);
                }
            };
        }
        ImageCache.register(this, "YOUR_INAPP_APP_KEY", inappCallback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered before verifyDevice() is called below, since the outcome of that call is
        // handled as a SecurityEvent in onSecurityEvent().
        EventBus.getDefault().register(this);

        setContentView(R.layout.activity_splash);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        adContainer = findViewById(R.id.container_advertisement);

        findViewById(R.id.tv_skip_advertisement).setOnClickListener(this);

        adImage = (ImageView) findViewById(R.id.img_advertisement);
        adImage.setOnClickListener(this);

        skipText = (TextView) findViewById(R.id.tv_skip_advertisement);
        // Shows the full 3 seconds before the first tick updates the label.
        skipText.setText(getString(R.string.text_skip_advertisement_with_countdown, SPLASH_TIME_SECONDS));

        countdownTimer = new CountdownTimer(SPLASH_TIME_SECONDS, countdownListener);

        UpgradeManager.getInstance(this).checkUpdate();
        SecurityManager.getInstance().verifyDevice();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The countdown is paused in onPause() and resumed here, which ties it to the activity
        // being in the foreground.
        countdownTimer.resumeTicking();
    }

    @Override
    protected void onPause() {
        super.onPause();
        countdownTimer.pause();
    }

    /**
     * The user and dictionary sync runs only when the security token is valid and a user is logged
     * in. Every other path, including a failed sync, still reaches showAdvertisement(), so startup
     * continues either way.
     */
    private void syncDeviceLogin(boolean isSecurityTokenOK) {
        if (isSecurityTokenOK && UserManager.getInstance().isLoggedIn()) {
            ResultCallback<CommonResponseModel> callback = new ResultCallback<CommonResponseModel>() {
                @Override
                public void onSuccess(CommonResponseModel response) {
                    if (null != response && response.isSuccess()) {
                        // The startup component runs and adLoaded is set only for a non-null,
                        // successful response; otherwise the advert check runs with adLoaded still
                        // false.
                        startupComponent.onStart();
                        adLoaded = true;
                    }
                    showAdvertisement();
                }

                @Override
                public void onFailure(CommonResponseModel response, Throwable e) {
                    showAdvertisement();
                }
            };
            UserManager.getInstance().syncUserAndDictionaries(callback);
        } else {
            showAdvertisement();
        }
    }

    /**
     * Open user guide activity before start login and register
     * this activity will be destroyed after done.
     */
    private void openUserGuide() {
        Intent intent = new Intent(this, UserGuideActivity.class);
        intent.putExtra(UserGuideActivity.EXTRA_SHOW_GUIDE, false);
        intent.putExtra(UserGuideActivity.EXTRA_LOG_GUIDE, true);
        startActivity(intent);
        // Fades the guide in without an exit animation for the splash.
        overridePendingTransition(android.R.anim.fade_in, R.anim.activity_no_anim);
        finish();
    }

    /**
     * Advertisement related functions
     */

    private void showAdvertisement() {
        // The advert needs both a completed user sync and SplashManager's approval. For example, a
        // device with no logged-in user never sees it and goes straight to the user guide.
        if (adLoaded && SplashManager.getInstance().shouldShowSplash()) {
            adContainer.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(SplashManager.getInstance().getImageUrl(), adImage);
            // From here, the countdown reaching zero, a skip tap or the return from the advert
            // page decides when proceedToNextPage() runs.
            countdownTimer.start();
        } else {
            proceedToNextPage();
        }
    }

    private void proceedToNextPage() {
        // Logged-in users who have not completed the character test go to ExaminationActivity
        // flagged as a first visit; all others go to MainActivity.
        if (adLoaded) {
            if (!UserManager.getInstance().getCurrentUser().isCompleteTest()) {
                TaggedLogger.getInstance().debug("LoginState", "Splash not finish character test");
                Intent intent = new Intent(this, ExaminationActivity.class);
                intent.putExtra("isFirst", true);
                startActivity(intent);
            } else
            {
                TaggedLogger.getInstance().debug("LoginState", "Splash is logined");
                Intent mainIntent = new Intent(this, MainActivity.class);
                startActivity(mainIntent);
            }

            // The splash finishes itself in both logged-in branches, while openUserGuide()
            // finishes it in the other case.
            finish();
        } else {
            openUserGuide();
        }
    }

    /**
     * End advertisement related functions
     */

    @Override
    protected void onDestroy() {
        super.onDestroy();
        inappCallback = null;
        // Resetting the countdown and unregistering from the bus stop further ticks and events
        // from reaching this destroyed activity.
        countdownTimer.reset();
        EventBus.getDefault().unregister(this);
        // The one-time tasks are started only once the splash screen is being destroyed.
        OneTimeTaskService.startTasks(getApplicationContext());
    }

    /**
     * Retries device verification. If the retry fails with the same event, onSecurityEvent() posts
     * this task again, so retries repeat every 5 seconds until another event arrives.
     */
    private Runnable securityRetryTask = new Runnable() {
        @Override
        public void run() {
            SecurityManager.getInstance().verifyDevice();
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSecurityEvent(SecurityEvent event) {
        Logger.info(LOG_TAG, "onSecurityEvent : " + event);
        if (event == SecurityEvent.SECURITY_TOKEN_UPDATED) {
            MiniAppUpdateService.startFetchAppList(getApplicationContext());
        } else if (event == SecurityEvent.SECURITY_TOKEN_UPDATE_FAILED) {
            progressBar.setVisibility(View.VISIBLE);
            // The progress bar stays visible while waiting 5000 ms before the next verification
            // attempt.
            ThreadUtils.getMainHandler().postDelayed(securityRetryTask, 5000L);
        } else if (event == SecurityEvent.DEVICE_LOGGED_IN) {
            if (UserManager.getInstance().isLoggedIn()) {
                // Broadcasts the logged-in state on the bus before the sync starts.
                EventBus.getDefault().post(UserEvent.isLogin);
            }
            syncDeviceLogin(true);
        } else if (event == SecurityEvent.DEVICE_LOGIN_FAILED) {
            syncDeviceLogin(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_advertisement:
                // Without a landing page URL, tapping the image does nothing. Otherwise the tap is
                // reported and the countdown is reset so it cannot navigate while the page is
                // open. Returning from the page continues through onActivityResult().
                if (!TextUtils.isEmpty(SplashManager.getInstance().getPageUrl())) {
                    ReportManager.getInstance().newBuilder()
                            .setType("count")
                            .put("event", "splash_page_tap")
                            .put("id", SplashManager.getInstance().getId())
                            .put("name", SplashManager.getInstance().getName())
                            .put("count", 1)
                            .report();
                    countdownTimer.reset();
                    Intent intent = new Intent(this, WebViewActivity.class);
                    intent.putExtra("content_url", SplashManager.getInstance().getPageUrl());
                    startActivityForResult(intent, REQUEST_CODE_WEB_VIEW);
                }
                break;
            case R.id.tv_skip_advertisement:
                ReportManager.getInstance().newBuilder()
                        .setType("count")
                        .put("event", "splash_page_skip")
                        .put("id", SplashManager.getInstance().getId())
                        .put("name", SplashManager.getInstance().getName())
                        .put("count", 1)
                        .report();
                // Reset before navigating so the running countdown cannot start a second
                // navigation.
                countdownTimer.reset();
                proceedToNextPage();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_WEB_VIEW:
                // Any return from the advert page continues startup, whatever its result code.
                proceedToNextPage();
                break;
        }
    }
}
