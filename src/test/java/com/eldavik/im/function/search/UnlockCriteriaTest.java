package com.eldavik.im.function.search;

import android.view.View;

import com.eldavik.im.R;
import com.eldavik.im.core.component.RooGooApplication;
import com.eldavik.im.function.info.EditProfileActivity;
import com.eldavik.im.function.main.activity.MainActivity;
import com.eldavik.im.testing.AppScreens;
import com.eldavik.im.testing.Backend;
import com.eldavik.im.testing.SignedIn;
import com.eldavik.im.testing.Views;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A criterion that needs the user's own field: 陈默 has given no blood type, so the blood type
 * criterion stays locked and offers to complete his profile instead of its options.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RooGooApplication.class, qualifiers = "w411dp-h891dp")
public class UnlockCriteriaTest {
    @Rule
    public final Backend backend = new Backend();

    @Test
    public void aLockedCriterionLeadsToTheProfileEditor() {
        SignedIn.as("13800000002", "abc123");
        MainActivity activity = PeopleSearch.open();
        View root = activity.getWindow().getDecorView();

        PeopleSearch.openCriterion(root, activity.getString(R.string.criteria_title_blood));
        View dialog = AppScreens.showingDialog().getWindow().getDecorView();
        Views.clickText(dialog, activity.getString(R.string.criteria_limit2_dialog_ok));
        AppScreens.awaitStarted(EditProfileActivity.class, 5000);
    }
}
