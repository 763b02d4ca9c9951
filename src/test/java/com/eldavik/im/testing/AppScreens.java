/*
 * Helpers that every screen test uses to step through the app under Robolectric. Robolectric only
 * records the activities and services the app starts, so awaitStarted and drainStarted take those
 * intents off the application shadow's queue, launch builds and sets up an activity for one, and
 * runStartedServices runs each recorded service start on a kept instance. Text lookups walk the
 * view tree depth first and count only shown TextViews, while the dialog helpers search the
 * shown-dialog list newest first. The service maps are static, so they last for the whole JVM run.
 */
package com.eldavik.im.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Test helpers for driving the app's screens under Robolectric: following the activities the app
 * starts, finding views by their text, and reading dialogs and toasts.
 */
public final class AppScreens {

    /** The started services of this test's app, one per service class, as on a phone. */
    private static final Map<String, ServiceController<?>> SERVICES = new HashMap<>();
    /**
     * Start ids counted per service class, so each start of the same service gets the next number,
     * beginning at 1.
     */
    private static final Map<String, Integer> LAST_START_IDS = new HashMap<>();

    private AppScreens() {
    }

    /** Starts the activity (created, started, resumed, visible). */
    public static <T extends Activity> ActivityController<T> launch(Class<T> type) {
        // setup() takes the activity through create, start, post-create, resume and visible.
        return Robolectric.buildActivity(type).setup();
    }

    /** Starts the activity of an intent the app started (created, started, resumed, visible). */
    public static ActivityController<? extends Activity> launch(Intent intent) {
        try {
            // The intent needs an explicit component: without one, getComponent returns null and
            // this line throws. A class missing from the classpath becomes an AssertionError.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            // The intent is passed in so the activity sees its extras through getIntent.
            return Robolectric.buildActivity(type, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Lets the main looper run until the app starts an activity of the given class (from any
     * context), and returns that intent. Other started activities are skipped.
     */
    public static Intent awaitStarted(Class<? extends Activity> type, long timeoutMillis) {
        final Intent[] found = new Intent[1];
        Backend.runUntil(type.getSimpleName() + " started", () -> {
            Intent next;
            // Every intent polled here is removed from the queue, so starts of other classes seen
            // while waiting are gone for later waits.
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                // Intents without a component are skipped.
                if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        }, timeoutMillis);
        return found[0];
    }

    /** Every started-activity intent recorded since the last call, oldest first. */
    public static List<Intent> drainStarted() {
        // Empties the queue. Call it before a wait that must only see starts made afterwards.
        List<Intent> all = new ArrayList<>();
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            all.add(next);
        }
        return all;
    }

    /**
     * Android's part for started services: hands each service intent the app started since the
     * last call to the one instance of its service class (created at its first start), with that
     * instance's next start id.
     */
    public static void runStartedServices() {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            String name = next.getComponent().getClassName();
            // One controller per class name: the first intent creates the service and later
            // intents reuse it, as a running service is kept on a device.
            ServiceController<?> service = SERVICES.get(name);
            if (service == null) {
                try {
                    service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), next).create();
                } catch (ClassNotFoundException e) {
                    throw new AssertionError(e);
                }
                SERVICES.put(name, service);
            }
            // With no earlier start, the default of 0 gives start id 1, and the next start of the
            // same class gets 2.
            int startId = LAST_START_IDS.getOrDefault(name, 0) + 1;
            LAST_START_IDS.put(name, startId);
            // withIntent sets the intent before startCommand runs with flags 0.
            service.withIntent(next).startCommand(0, startId);
        }
    }

    /** The first shown view (depth first) whose text contains the given text, or null. */
    public static TextView findText(View root, String text) {
        // isShown needs the view and all its ancestors to be visible and attached, so hidden text
        // is skipped. String.valueOf turns a null text into the string "null" instead of throwing.
        if (root instanceof TextView && root.isShown()
                && String.valueOf(((TextView) root).getText()).contains(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static TextView findText(Activity activity, String text) {
        return findText(activity.getWindow().getDecorView(), text);
    }

    /** The text shown in a view whose text contains the given text, or an assertion error. */
    public static void click(Activity activity, String text) {
        // Matching is by containment, so a short text can hit an earlier, longer label first.
        TextView view = findText(activity, text);
        if (view == null) {
            throw new AssertionError("no view showing \"" + text + "\" on " + activity.getClass().getSimpleName());
        }
        view.performClick();
    }

    /** The dialog shown last of those still showing, or null. */
    public static Dialog showingDialog() {
        // ShadowDialog keeps every dialog shown during the test, dismissed ones included, which is
        // why each one is checked with isShowing and the list is scanned newest first.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** The showing dialog (the last shown, if several) with a view showing the text, or null. */
    public static Dialog showingDialogWith(String text) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog dialog = shown.get(i);
            // Only the dialog's own window is searched, so text on the activity behind it doesn't
            // match.
            if (dialog.isShowing() && findText(dialog.getWindow().getDecorView(), text) != null) {
                return dialog;
            }
        }
        return null;
    }

    /** Clicks the view of the showing dialog whose text contains the given text. */
    public static void clickInDialog(String text) {
        // Only the newest showing dialog is searched, so an older dialog beneath it is never
        // clicked here.
        Dialog dialog = showingDialog();
        if (dialog == null) {
            throw new AssertionError("no dialog showing");
        }
        TextView view = findText(dialog.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no view showing \"" + text + "\" in the dialog");
        }
        view.performClick();
    }

    /** The text of the latest toast, or null. */
    public static String latestToast() {
        // ShadowToast keeps the most recent toast, so a toast shown before the action under test
        // also satisfies a not-null wait.
        return ShadowToast.getTextOfLatestToast();
    }
}
