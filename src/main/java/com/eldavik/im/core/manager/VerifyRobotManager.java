/*
 * Gates registration and greetings behind a captcha, and after repeated failures locks the app for
 * a timed pause. verifyAtRegister and verifyAtSayHi check timing rules and the remote config from
 * loadConfig, then showCaptcha opens a CaptchaDialog on the UI thread. Each shown captcha and each
 * failed answer raises punishCount. Once it reaches punishThreshold, tryPunish replaces the
 * captcha with a non-cancelable PauseAppDialog whose length grows with each further count. The
 * pending-captcha flag and the last pause are saved in the user dictionary and restored by
 * loadUserState; counters and greeting times live only in memory and are cleared on logout.
 */
package com.eldavik.im.core.manager;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.util.Log;
import android.util.TypedValue;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.nis.captcha.CaptchaDialog;
import com.netease.nis.captcha.CaptchaListener;
import com.netease.nis.captcha.CaptchaWebView;
import com.eldavik.im.R;
import com.eldavik.im.base.util.ThreadUtils;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.component.security.user.model.UserEvent;
import com.eldavik.im.core.network.config.TagType;
import com.eldavik.im.core.network.resource.ResourceManager;
import com.eldavik.im.core.support.AppMetaData;
import com.eldavik.im.core.support.ReportManager;
import com.eldavik.im.core.util.DisplayUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 防止机器人注册、打招呼
 */

public class VerifyRobotManager extends BaseManager {
    //region 变量定义
    private int punishThreshold = 5; //多次认证后产生惩罚
    private int basePunishTime = 120;   // 惩罚起始时间
    private int deltaPunishTime = 30;   // 每次认证增加惩罚时间
    /**
     * Seconds after the last pause during which the harder select captcha is used; 24 * 3600 is
     * one day.
     */
    private long difficultyUpgradeDuration = 24 * 3600L;
    /**
     * A registration that takes fewer seconds than this triggers a captcha.
     */
    private int registerTestMinDuration = 120;
    /**
     * A captcha is required when this many greetings fall within sayHiWindow seconds.
     */
    private int sayHiVerifyThreshold = 5;
    private int sayHiWindow = 90;
    /**
     * When false, every public entry point passes or runs its callback at once and no dialog
     * appears.
     */
    private boolean enabled = true;

    private Context appContext;
    /**
     * True from the moment a captcha is shown until one is passed, and persisted under "sv". While
     * it is set, every greeting requires a captcha.
     */
    private boolean verified;
    /**
     * Start of the last pause, in ms since the epoch; 0 gives no remaining pause time and no
     * difficulty upgrade.
     */
    private long lastPunishTime;
    /**
     * Length of the last pause, in seconds.
     */
    private int lastPunishDuration;
    /**
     * Counts shown captchas plus failed answers that did not lead to a pause. It is not persisted
     * and is reset only on logout.
     */
    private int punishCount;
    private String userId;
    /**
     * Times of the latest greetings, oldest first, capped by recordSayHi at sayHiVerifyThreshold
     * entries.
     */
    private List<Long> sayHiTimestamps;
    private List<Long> punishTimestamps;
    /**
     * Set on the UI thread while a captcha dialog is open, so further requests are ignored until
     * it is dismissed.
     */
    private boolean dialogShowing;
    //endregion

    //region 对外接口
    public VerifyRobotManager(Context context) {
        appContext = context.getApplicationContext();
        verified = false;
        lastPunishTime = 0;
        punishCount = 0;
        setDialogShowing(false);
        sayHiTimestamps = new ArrayList<>();
        punishTimestamps = new ArrayList<>();
        // The defaults above stay in place when no config string is available.
        loadConfig();
        // Registration lets onUserLogout and onConfigValueUpdated receive their events.
        EventBus.getDefault().register(this);
    }

    public void loadUserState() {
        userId = UserManager.getInstance().getUserId();
        Map<String, Object> dict = UserManager.getInstance().getDictionary();
        // "sv" counts only when it is a Boolean. For "lpt" and "lpd" the casts need the stored
        // value to be a Double. A missing or null value gives 0.
        verified = dict.containsKey("sv") && dict.get("sv") instanceof Boolean ? (boolean) dict.get("sv") : false;
        lastPunishTime = dict.containsKey("lpt") && dict.get("lpt") != null ? (long) (double) dict.get("lpt") : 0;
        lastPunishDuration = dict.containsKey("lpd") && dict.get("lpd") != null ? (int) (double)dict.get("lpd") : 0;
    }

    @Subscribe
    public void onUserLogout(UserEvent userEvent) {
        // Only in-memory state is reset here; the values saved in the user dictionary are left
        // unchanged.
        if (userEvent == UserEvent.logout) {
            setDialogShowing(false);
            verified = false;
            lastPunishTime = 0;
            punishCount = 0;
            sayHiTimestamps.clear();
            punishTimestamps.clear();
        }
    }

    @Subscribe
    public void onConfigValueUpdated(TagType type) {
        if (type == TagType.TAG_TYPE_JSON) {
            loadConfig();
        }
    }

    private void loadConfig() {
        String jsonStr = ResourceManager.getInstance(appContext).getJsonString("verify_robot_config");
        if (jsonStr != null) {
            try {
                JSONObject json = new JSONObject(jsonStr);
                // enable_verify is required: without it getBoolean throws, the catch logs the
                // error and no value changes. A null config string also leaves every value
                // unchanged.
                enabled = json.getBoolean("enable_verify");
                // Missing keys keep the current values rather than becoming 0.
                punishThreshold = json.optInt("trigger_punish_threshold", punishThreshold);
                basePunishTime = json.optInt("base_punish_time", basePunishTime);
                deltaPunishTime = json.optInt("delta_punish_time", deltaPunishTime);
                difficultyUpgradeDuration = json.optLong("verify_difficulty_upgrade_duration", difficultyUpgradeDuration);
                registerTestMinDuration = json.optInt("register_test_minimal_duration", registerTestMinDuration);
                sayHiVerifyThreshold = json.optInt("say_hi_verify_threshold", sayHiVerifyThreshold);
                sayHiWindow = json.optInt("sayHiThresholdDuration", sayHiWindow);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private boolean shouldVerifyOnSayHi() {
        if (!enabled) {
            return false;
        }
        if (verified) {
            return true;
        }
        // Example with threshold 5 and window 90: if the fifth kept time is 80000 ms after the
        // first, 80000 <= 90000 and a captcha is required; at 95000 ms it is not.
        return sayHiTimestamps.size() >= sayHiVerifyThreshold
                && sayHiTimestamps.get(sayHiVerifyThreshold - 1) - sayHiTimestamps.get(0) <= 1000L * sayHiWindow;
    }

    private boolean shouldPunish() {
        return enabled && punishCount >= punishThreshold;
    }

    private void recordSayHi() {
        // Dropping the oldest entry first keeps only the newest sayHiVerifyThreshold times.
        if (sayHiTimestamps.size() >= sayHiVerifyThreshold) {
            sayHiTimestamps.remove(0);
        }
        sayHiTimestamps.add(System.currentTimeMillis());
    }

    private void recordPunish() {
        // The timestamp list is capped like the greeting list, while punishCount keeps growing
        // without limit.
        if (punishTimestamps.size() >= punishThreshold) {
            punishTimestamps.remove(0);
        }
        punishTimestamps.add(System.currentTimeMillis());
        ++punishCount;
    }

    private void setVerified(boolean verified) {
        this.verified = verified;
        Map<String, Object> dict = new HashMap<>();
        // loadUserState treats any value under "sv" that is not a Boolean, null included, as
        // false.
        if (verified) {
            dict.put("sv", true);
        }
        else {
            dict.put("sv", null);
        }
        UserManager.getInstance().saveDictionary(dict, null);
    }

    public boolean isVerified() {
        return enabled && verified;
    }

    public long getRemainingPunishTime() {
        // Example: a 150-second pause that started 60000 ms ago leaves 150000 - 60000 = 90000 ms.
        // Once the pause is over, or when verification is disabled, the result is 0.
        long remain = lastPunishTime + 1000L * lastPunishDuration - System.currentTimeMillis();
        if (remain < 0 || !enabled) {
            return 0;
        }
        return remain;
    }

    private void savePunishState(long startTime, int punishTime) {
        // Persisted as "lpt" (ms) and "lpd" (seconds) so that loadUserState can restore the pause.
        lastPunishTime = startTime;
        lastPunishDuration = punishTime;
        JSONObject json = new JSONObject();
        Map<String, Object> dict = new HashMap<>();
        dict.put("lpt", System.currentTimeMillis());
        dict.put("lpd", punishTime);
        UserManager.getInstance().saveDictionary(dict, null);
    }

    private boolean tryPunish(final Context context, final Dialog dialog, final VerifyCallback callback) {
        boolean punished;
        if (punished = shouldPunish()) {
            // Example with the defaults 120 and 30 and threshold 5: punishCount 5 gives 120 s, 6
            // gives 150 s and 7 gives 180 s.
            int punishTime = basePunishTime + deltaPunishTime * (punishCount - punishThreshold);
            savePunishState(System.currentTimeMillis(), punishTime);
            // The pause dialog replaces the captcha dialog, and the callback receives false only
            // when the pause ends.
            showPauseDialog(context, punishTime, dialog, new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onResult(false);
                    }
                }
            });
        }
        return punished;
    }

    private void showCaptcha(final Context context, final boolean cancelable,
                             final VerifyCallback callback, final VerifyScene scene) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A request made while a dialog is open returns here without calling its callback.
                if (dialogShowing) {
                    return;
                }

                setDialogShowing(true);
                // The flag is set before the user answers, so leaving mid-captcha still forces a
                // captcha on the next greeting, also after loadUserState.
                setVerified(true);
                // Every shown captcha raises punishCount, whether or not it is later passed.
                recordPunish();

                final CaptchaDialog dialog = new CaptchaDialog(context);
                dialog.setCancelable(cancelable);
                dialog.setCaptchaId(getCaptchaId());
                dialog.setDeviceId(DisplayUtils.getDeviceId(context));
                dialog.setCaListener(new CaptchaListener() {
                    @Override
                    public void onReady(boolean b) {
                        Log.d("VerifyRobotManager", "onReady: " + b);
                        if (!b) {
                            // When the captcha fails to load, the dialog becomes cancelable, so
                            // even a non-cancelable register captcha can be closed.
                            dialog.setCancelable(true);
                        }
                    }

                    @Override
                    public void closeWindow() {
                        Log.d("VerifyRobotManager", "closeWindow");
                    }

                    @Override
                    public void onError(String s) {
                        Log.d("VerifyRobotManager", "onError: " + s);
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                TextView textView = new TextView(context);
                                textView.setText(R.string.dialog_verify_error);
                                int border = (int) TypedValue.applyDimension(
                                        TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
                                textView.setPadding(border, border, border, border);
                                dialog.setContentView(textView);
                                dialog.setCancelable(true);
                            }
                        });
                    }

                    @Override
                    public void onValidate(String result, String validate, String message) {
                        Log.d("VerifyRobotManager", "onValidate: " + result);
                        // A non-empty validate token counts as a pass: the pending flag is cleared
                        // and the callback receives true.
                        if (validate.length() > 0) {
                            setVerified(false);
                            if (callback != null) {
                                callback.onResult(true);
                            }
                        }
                        else {
                            // A failed answer either starts a pause and reports the user, or adds
                            // one more count without dismissing the dialog here. Example with
                            // threshold 5: the first captcha makes the count 1, and each failure
                            // adds 1 until the count reaches 5 and a pause starts.
                            if (tryPunish(context, dialog, callback)) {
                                UserManager.getInstance().reportUser(
                                        UserManager.getInstance().getUserId(), "", scene.getDelaySeconds(), "", "", null, null, null);
                            }
                            else {
                                recordPunish();
                            }
                        }
                    }

                    @Override
                    public void onCancel() {
                        Log.d("VerifyRobotManager", "onCancel");
                    }
                });

                // Runs however the dialog closes and frees dialogShowing for the next request.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        setDialogShowing(false);
                        try {
                            // Uses reflection on the captcha library's private fields to remove
                            // the "JSInterface" bridge from its webview and clear the webview's
                            // link back to this dialog. If either field cannot be found or
                            // accessed, the exception is only logged.
                            Field field = CaptchaDialog.class.getDeclaredField("dwebview");
                            field.setAccessible(true);
                            CaptchaWebView captchaWebView = (CaptchaWebView) field.get(dialog);

                            if (captchaWebView != null) {
                                captchaWebView.removeJavascriptInterface("JSInterface");

                                field = CaptchaWebView.class.getDeclaredField("captchaDialog");
                                field.setAccessible(true);
                                field.set(captchaWebView, null);
                            }
                        } catch (NoSuchFieldException e) {
                            e.printStackTrace();
                            Log.wtf("Nimbus", "吃翔吧");
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                            Log.wtf("Nimbus", "吃翔吧");
                        }
                    }
                });
                dialog.initDialog();
                dialog.show();
            }
        });
    }

    private void setDialogShowing(boolean show) {
        dialogShowing = show;
    }

    private void showPauseDialog(final Context context, final int time, final Dialog lastDialog, final Runnable callback) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // lastDialog is the captcha dialog being replaced; pauseApp passes null.
                if (lastDialog != null) {
                    lastDialog.dismiss();
                }
                new PauseAppDialog(context, time, callback).show();
            }
        });
    }

    /**
     * Skips the greeting and timing checks and shows a captcha directly; when disabled, the
     * callback passes at once.
     */
    public void verify(Context context, boolean cancelable, VerifyCallback callback, VerifyScene verifyScene) {
        if (enabled) {
            showCaptcha(context, cancelable, callback, verifyScene);
        }
        else if (callback != null) {
            callback.onResult(true);
        }
    }

    /**
     * pauseTime is in seconds, and the callback runs once the pause dialog is dismissed.
     */
    public void pauseApp(Context context, int pauseTime, Runnable callback) {
        if (enabled) {
            showPauseDialog(context, pauseTime, null, callback);
        }
        else if (callback != null) {
            callback.run();
        }
    }

    public void verifyAtRegister(Context context, long duration, VerifyCallback callback) {
        // duration is in ms while registerTestMinDuration is in seconds. With the default 120, a
        // registration under 120000 ms gets a non-cancelable captcha.
        if (enabled && duration < registerTestMinDuration * 1000) {
            verify(context, false, callback, VerifyScene.Register);
            ReportManager.getInstance().newBuilder()
                    .setType("verify")
                    .addParam("event", "trigger_verify_at_register")
                    .addParam("extra", getVerifyMode())
                    .addParam("count", 1)
                    .send();
        }
        else if (callback != null) {
            callback.onResult(true);
        }
    }

    public void verifyAtSayHi(Context context, VerifyCallback callback) {
        if (enabled) {
            // The current greeting is recorded before the check, so it counts toward the
            // threshold.
            recordSayHi();
            if (shouldVerifyOnSayHi()) {
                verify(context, true, callback, VerifyScene.SayHi);
                ReportManager.getInstance().newBuilder()
                        .setType("verify")
                        .addParam("event", "trigger_verify_at_say_hi")
                        .addParam("extra", getVerifyMode())
                        .addParam("count", 1)
                        .send();
            }
            else if (callback != null) {
                callback.onResult(true);
            }
        }
        else if (callback != null) {
            callback.onResult(true);
        }
    }

    public boolean isDifficultyUpgraded() {
        // With the default of one day, a pause started 23 hours ago still selects the harder
        // captcha, while a lastPunishTime of 0 never does.
        return enabled &&
                System.currentTimeMillis() - lastPunishTime <= difficultyUpgradeDuration * 1000L;
    }

    @NonNull
    private String getVerifyMode() {
        if (isDifficultyUpgraded()) {
            // Reported with the verify event so it matches the captcha type chosen by
            // getCaptchaId.
            return "select";
        }
        return "slide";
    }

    @NonNull
    private String getCaptchaId() {
        if (isDifficultyUpgraded()) {
            return AppMetaData.getSelectCaptchaId();
        }
        else {
            return AppMetaData.getSlideCaptchaId();
        }
    }
    //endregion

    //region 内部类
    public interface VerifyCallback {
        void onResult(boolean pass);
    }

    public enum VerifyScene {
        SayHi,
        Register,
        Unknown;

        /**
         * Delay value passed to reportUser when a failed captcha leads to a pause.
         */
        private int getDelaySeconds() {
            switch (this) {
                case SayHi:
                    return 10;
                case Register:
                    return 9;
                case Unknown:
                default:
                    // Unknown gives 9 or 10, depending on whether the current millisecond count is
                    // even or odd.
                    return (int) (9 + System.currentTimeMillis() % 2);
            }
        }
    }

    /**
     * Non-cancelable dialog that counts down pauseSeconds, shows mm:ss each second and runs onDone
     * once it is dismissed, which the timer does when it reaches zero.
     */
    static class PauseAppDialog extends Dialog implements DialogInterface.OnDismissListener {
        @BindView(R.id.count_down_time)
        TextView countDownText;

        CountDownTimer countDownTimer;
        Runnable onDone;

        int pauseSeconds;

        PauseAppDialog(@NonNull Context context, int pauseSeconds, Runnable run) {
            super(context);
            this.pauseSeconds = pauseSeconds;
            onDone = run;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.dialog_pause_app);
            setCancelable(false);
            ButterKnife.bind(this);

            // Example: with 150000 ms left, 150000 / 1000 / 60 = 2 and 150 % 60 = 30, so the
            // dialog shows 02:30.
            countDownTimer = new CountDownTimer(pauseSeconds * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    int minutes = (int) (millisUntilFinished / 1000 / 60);
                    int seconds = (int) ((millisUntilFinished / 1000) % 60);
                    countDownText.setText(String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds));
                }

                @Override
                public void onFinish() {
                    dismiss();
                }
            }.start();
            // The listener is set after the timer exists, so onDismiss always has a timer to
            // cancel.
            setOnDismissListener(this);
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            // Canceling stops further ticks after an early dismiss, and onDone then runs as it
            // would for a normal finish.
            countDownTimer.cancel();
            if (onDone != null) {
                onDone.run();
            }
        }
    }
    //endregion
}
