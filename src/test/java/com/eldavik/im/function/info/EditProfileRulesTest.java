/*
 * Checks the profile editor's rules. A birthday under 18 is refused with a toast and leaves the
 * age unchanged, and back then leaves at once. An accepted birthday is a change, so back asks
 * first, and confirming leaves. The tag editor allows at most five tags; both a recommended tag
 * and a custom tag are refused past that, and back returns the five as a result. Each editor is a
 * fresh activity built from its own intent.
 */
package com.eldavik.im.function.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.DatePicker;

import com.eldavik.im.R;
import com.eldavik.im.function.info.activity.EditMyTagActivity;
import com.eldavik.im.function.info.widget.InfoItemView;
import com.eldavik.im.function.profile.SignedIn;
import com.eldavik.im.testing.Backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditProfileRulesTest {

    @Rule
    public final Backend backend = new Backend();

    @Test
    public void aTooYoungBirthdayAndASixthTagAreRefusedAndLeavingUnsavedNeedsConfirming() {
        SignedIn.asLinXiao();
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditProfileActivity.class)).setup().get();
        InfoItemView age = (InfoItemView) edit.findViewById(R.id.info_age);
        // The shown age is kept to tell a refused pick from an accepted one.
        String before = age.getText();

        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        // January 1 of the year 17 years back makes the user 17 on any day of the current year,
        // one year under the limit.
        pickBirthday(edit, thisYear - 17);
        // The toast text is built from the same resource with 18, so the limit itself is checked.
        assertEquals(edit.getString(R.string.edit_info_age_limit, 18), ShadowToast.getTextOfLatestToast());
        assertEquals(before, age.getText());
        // Without a change, back leaves at once.
        edit.onBackPressed();
        assertTrue(edit.isFinishing());

        // The first editor has finished, so a new one is built for the accepted birthday.
        edit = Robolectric.buildActivity(EditProfileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditProfileActivity.class)).setup().get();
        age = (InfoItemView) edit.findViewById(R.id.info_age);
        // January 1 of the year 19 years back makes the user 19, which is accepted and changes the
        // shown age.
        pickBirthday(edit, thisYear - 19);
        assertNotEquals(before, age.getText());
        edit.onBackPressed();
        Dialog prompt = ShadowDialog.getLatestDialog();
        // The prompt's confirm button leaves without saving.
        prompt.findViewById(R.id.dialog_btn_centain).performClick();
        assertTrue(edit.isFinishing());

        // My tags: at most five.
        Intent tags = new Intent(RuntimeEnvironment.getApplication(), EditMyTagActivity.class)
                .putStringArrayListExtra("content_tag", new ArrayList<>(Arrays.asList("爱笑", "靠谱", "吃货", "宅")));
        EditMyTagActivity tagEditor = Robolectric.buildActivity(EditMyTagActivity.class, tags).setup().get();
        ViewGroup recommended = (ViewGroup) tagEditor.findViewById(R.id.tag_layout_recommend);
        ViewGroup mine = (ViewGroup) tagEditor.findViewById(R.id.tag_layout);
        assertEquals(4, mine.getChildCount());
        recommended.getChildAt(0).performClick();
        assertEquals(5, mine.getChildCount());
        // A sixth recommended tag is refused: the count stays at 5 and the limit toast is shown.
        recommended.getChildAt(0).performClick();
        assertEquals(5, mine.getChildCount());
        assertEquals(tagEditor.getString(R.string.tips_tag_count_limit), ShadowToast.getTextOfLatestToast());
        // A custom tag is refused the same way once five are held.
        tagEditor.findViewById(R.id.add_custom_tag).performClick();
        assertEquals(5, mine.getChildCount());
        tagEditor.onBackPressed();
        // Back sets RESULT_OK with all five tags under result_tag.
        assertEquals(Activity.RESULT_OK, shadowOf(tagEditor).getResultCode());
        assertEquals(5, shadowOf(tagEditor).getResultIntent().getStringArrayListExtra("result_tag").size());
    }

    /**
     * Sets the birthday to January 1 of the given year through the date dialog; DatePicker months
     * start at 0, so 0 is January. The 100 ms run lets the editor act on the confirm click before
     * the caller checks the toast or the shown age.
     */
    private static void pickBirthday(EditProfileActivity edit, int year) {
        edit.findViewById(R.id.info_age).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ((DatePicker) picker.findViewById(R.id.datePicker)).updateDate(year, 0, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.runFor(100);
    }
}
