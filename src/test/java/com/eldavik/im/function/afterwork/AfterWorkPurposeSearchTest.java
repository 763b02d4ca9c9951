/*
 * Checks the purpose condition of the after-work search and the step from a result to its mini-app
 * page. The search screen loads every event; picking an operate tag in the condition dialog
 * reloads the list with that filter. Tapping a remaining event starts the mini-app activity, whose
 * web view only loads the event page after the services it started have run. Each wait is a poll
 * that checks what is on screen, or the last loaded URL.
 */
package com.eldavik.im.function.afterwork;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;

import com.eldavik.im.R;
import com.eldavik.im.core.component.RooGooApplication;
import com.eldavik.im.function.afterwork.search.activity.AfterWorkSearchActivity;
import com.eldavik.im.function.miniapp.CompatMiniAppActivity;
import com.eldavik.im.testing.AppScreens;
import com.eldavik.im.testing.Backend;
import com.eldavik.im.testing.SignedIn;
import com.eldavik.im.testing.Views;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * After-work search: the purpose condition (the operate tags offered) leaves only the events with
 * that purpose; an event of the list opens its page in the after-work mini-app. (A class of its
 * own, so a process of its own: run after it in one process, AfterWorkSearchTest's city condition
 * is not sent.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RooGooApplication.class, qualifiers = "w411dp-h891dp")
public class AfterWorkPurposeSearchTest {
    /**
     * A fresh fake backend for each test, answering the sign-in, the searches and the mini-app
     * requests.
     */
    @Rule
    public final Backend backend = new Backend();

    @Test
    public void thePurposeConditionKeepsTheEventsWithThatPurposeAndOneOpensItsPage() {
        SignedIn.as("13800000002", "abc123");
        AfterWorkSearchActivity activity = Robolectric.buildActivity(AfterWorkSearchActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        // The unfiltered list must be on screen first, so that the later disappearance of this
        // event is the filter's doing.
        Backend.runUntil("the events", () -> Views.byText(root, "周五下班火锅局") != null, 8000);

        // The condition title is looked up from the app's own string so the click follows the
        // running locale; it opens the condition dialog.
        Views.clickText(root, activity.getString(R.string.after_work_condition_title_operate_tags));
        // Waits for the dialog that offers this tag; the options may arrive after the dialog
        // itself.
        Dialog edit = AppScreens.showingDialogWith("周末");
        Views.clickText(edit.getWindow().getDecorView(), "周末");
        Views.click(edit.getWindow().getDecorView(), R.id.txt_complete);
        // Both halves are required: waiting only for the weekend event would pass on the old,
        // unfiltered list, which already contains it.
        Backend.runUntil("the weekend events", () -> Views.byText(root, "周日早晨奥森跑步") != null
                && Views.byText(root, "周五下班火锅局") == null, 8000);

        Views.clickText(root, "周日早晨奥森跑步");
        // The intent started by the tap is caught within 5000 ms and the mini-app activity is
        // built from it.
        CompatMiniAppActivity detail = (CompatMiniAppActivity) AppScreens.launch(
                AppScreens.awaitStarted(CompatMiniAppActivity.class, 5000)).get();
        WebView page = (WebView) detail.findViewById(R.id.miniapp_web_view);
        // Each round first runs any service the page has started since the last round, then reads
        // the web view's last loaded URL; the 15000 ms limit leaves room for that service to
        // finish.
        Backend.runUntil("the event's page", () -> {
            // Android's part: run the update service the page starts
            AppScreens.runStartedServices();
            String url = shadowOf(page).getLastLoadedUrl();
            // The URL must carry both the mini-app path and this event's id; the path alone would
            // match any event.
            return url != null && url.contains("/905/1.0.0/index.html") && url.contains("id=aw2");
        }, 15000);
    }
}
