/*
 * Keeps a weak reference to the screen most recently resumed and clears it on that screen's pause,
 * so isForeground tells whether any of the app's screens is in front. onRegistered sends a
 * "register" report with the screen's class name, the nick name and that flag. Screens must call
 * register and unregister in pairs for the flag to hold.
 */
package com.eldavik.im.core.support;

import android.app.Activity;
import android.app.Application;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Knows which screen of the app is in front (screens register in onResume and unregister in
 * onPause) and reports a new sign-up from the screen it happened on.
 */
public class ForegroundTracker {

    private static final ForegroundTracker instance = new ForegroundTracker();

    private Application application;
    private WeakReference<Activity> foreground;

    public static ForegroundTracker getInstance() {
        return instance;
    }

    private ForegroundTracker() {
    }

    public void init(Application application) {
        this.application = application;
    }

    public void register(Activity activity) {
        // Replaces any earlier screen; the weak reference lets a destroyed screen be collected.
        foreground = new WeakReference<>(activity);
    }

    /**
     * Only the screen in front clears it, so a late pause of an older screen changes nothing.
     */
    public void unregister(Activity activity) {
        if (foreground != null && foreground.get() == activity) {
            foreground = null;
        }
    }

    public boolean isForeground() {
        // Also false once the referenced screen has been collected, even without a call to
        // unregister.
        return foreground != null && foreground.get() != null;
    }

    public void onRegistered(Activity activity, String nickName) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("event", "register");
        // Only the simple class name is sent, for example "MainActivity" without its package.
        params.put("page", activity.getClass().getSimpleName());
        params.put("nick_name", nickName);
        // Sent as 1 or 0 rather than as a boolean.
        params.put("foreground", isForeground() ? 1 : 0);
        ReportManager.getInstance().report("register", params);
    }
}
