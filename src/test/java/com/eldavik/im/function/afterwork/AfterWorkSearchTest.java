/*
 * Checks the city condition of the after-work search against the fake backend. The screen first
 * loads every event; choosing a city in the condition dialog and confirming it reloads the list
 * with only that city's events. The wait is for the new city's event to appear, after which the
 * others must be gone.
 */
package com.eldavik.im.function.afterwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.view.View;

import com.eldavik.im.R;
import com.eldavik.im.core.component.RooGooApplication;
import com.eldavik.im.function.afterwork.search.activity.AfterWorkSearchActivity;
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

/** After-work search: the city condition leaves only the events of that city in the list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = RooGooApplication.class, qualifiers = "w411dp-h891dp")
public class AfterWorkSearchTest {
    /**
     * A fresh fake backend for each test; it holds the events and applies the city filter.
     */
    @Rule
    public final Backend backend = new Backend();

    @Test
    public void theCityConditionKeepsTheEventsOfThatCity() {
        SignedIn.as("13800000002", "abc123");
        AfterWorkSearchActivity activity = Robolectric.buildActivity(AfterWorkSearchActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        Backend.runUntil("the events", () -> Views.byText(root, "周五下班火锅局") != null, 8000);
        // Both events of the other city are on screen before filtering, so their absence at the
        // end is the filter's doing.
        assertNotNull(Views.byText(root, "周日早晨奥森跑步"));

        Views.clickText(root, activity.getString(R.string.after_work_condition_title_city));
        // Waits for the dialog that lists this city; the options may arrive after the dialog is
        // shown.
        Dialog edit = AppScreens.showingDialogWith("成都");
        Views.clickText(edit.getWindow().getDecorView(), "成都");
        // Picking the city alone does not search: the complete button confirms the choice and
        // starts the reload.
        Views.click(edit.getWindow().getDecorView(), R.id.txt_complete);
        // The new city's event appearing marks the reload as done; checking only for the old
        // events leaving could pass while the list is empty between loads.
        Backend.runUntil("the list of 成都", () -> Views.byText(root, "成都周末美食探店") != null, 8000);
        assertEquals(null, Views.byText(root, "周五下班火锅局"));
        assertEquals(null, Views.byText(root, "周日早晨奥森跑步"));
    }
}
