/*
 * Checks the profile editor's signature round trip and what its rows show. The first test edits
 * the signature in its own editor, passes it back with receiveResult and saves. It then declines
 * the certification offer that a user who is not certified gets, and reads the signature from both
 * the server store and a refetched current user. The second test seeds a certified height, then
 * checks that every row is shown and titled, that only certified fields show the mark, and that
 * the title carries a completeness percentage above zero.
 */
package com.eldavik.im.function.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.function.info.activity.EditSignatureActivity;
import com.eldavik.im.function.info.widget.InfoItemView;
import com.eldavik.im.function.profile.SignedIn;
import com.eldavik.im.testing.Backend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import backend.User;

import com.google.gson.JsonObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {

    @Rule
    public final Backend backend = new Backend();

    @Test
    public void editsTheSignatureInItsEditorAndSavesTheProfile() {
        SignedIn.asLinXiao();
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditProfileActivity.class)).setup().get();
        // The title holds the completeness as a percentage, so it must contain a "%".
        assertTrue(String.valueOf(edit.getTitle()), edit.getTitle().toString().contains("%"));

        edit.findViewById(R.id.info_signature).performClick();
        ShadowActivity.IntentForResult editor = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(EditSignatureActivity.class.getName(), editor.intent.getComponent().getClassName());
        EditSignatureActivity signature = Robolectric.buildActivity(EditSignatureActivity.class, editor.intent).setup().get();
        ((EditText) signature.findViewById(R.id.info_et_signature)).setText("周末去爬山");
        signature.findViewById(R.id.toolbar_save).performClick();
        // Saving in the signature editor sets RESULT_OK, and its result intent is handed back on
        // the next line.
        assertEquals(Activity.RESULT_OK, shadowOf(signature).getResultCode());
        shadowOf(edit).receiveResult(editor.intent, Activity.RESULT_OK, shadowOf(signature).getResultIntent());

        edit.onSaveClicked(null);
        User me = backend.store().userById(SignedIn.LIN_XIAO);
        // The store is polled until the server holds the new signature.
        Backend.runUntil("the saved signature", () -> "周末去爬山".equals(me.str("signature")), 10000);
        // Not certified yet: the offer to get certified comes before the screen closes.
        Backend.runUntil("the certification offer", () -> ShadowDialog.getLatestDialog() != null, 5000);
        // The dialog is found first and then given 300 ms to be set up before its cancel button is
        // clicked.
        Backend.runFor(300);
        // Declining the offer lets the editor finish.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_cancel).performClick();
        Backend.runUntil("the editor closes", edit::isFinishing, 5000);

        // The refetch must bring the new signature into the app's current user.
        UserManager.getInstance().fetchMyUserInfo(null);
        Backend.runUntil("the new signature in the app",
                () -> "周末去爬山".equals(UserManager.getInstance().getCurrentUser().getSignature()), 10000);
    }

    @Test
    public void showsEveryRowWithItsTitleValueAndCertificationMarkAndTheCompleteness() {
        // Only the height is certified; the user has no friend impressions.
        JsonObject height = new JsonObject();
        // A certification entry pairs a value with a level; this one backs the height of 165.
        height.addProperty("value", "165");
        height.addProperty("level", "high");
        JsonObject certifications = new JsonObject();
        certifications.add("height", height);
        backend.store().userById(SignedIn.LIN_XIAO).profile.add("certifications", certifications);
        SignedIn.asLinXiao();
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditProfileActivity.class)).setup().get();
        // The certification list loads after the screen opens, and the marks depend on it, so the
        // test waits for it.
        Backend.runUntil("the certifications", () -> edit.getCertificationList() != null, 10000);

        int[] rows = {R.id.info_username, R.id.info_age, R.id.info_signature, R.id.info_voice, R.id.info_hometown,
                R.id.info_height, R.id.info_weight, R.id.info_body_type, R.id.info_blood_type, R.id.info_smoke_status,
                R.id.info_drink_status, R.id.info_sexuality, R.id.info_relationship, R.id.info_job,
                R.id.info_occupation, R.id.info_company, R.id.info_school, R.id.info_life, R.id.info_movie};
        // Every listed row must be shown and have a non-empty title; the resource entry name
        // labels a failing row.
        for (int id : rows) {
            View row = edit.findViewById(id);
            String name = edit.getResources().getResourceEntryName(id);
            assertTrue(name + " shown", row.isShown());
            assertTrue(name + " titled", ((TextView) row.findViewById(R.id.title)).getText().length() > 0);
        }
        assertEquals(edit.getString(R.string.info_hometown), title(edit, R.id.info_hometown));
        // The seeded hometown is shown as country, province and city joined by spaces.
        assertEquals("中国 上海 上海", ((InfoItemView) edit.findViewById(R.id.info_hometown)).getText());
        // The height value gets a "cm" suffix.
        assertEquals("165cm", ((InfoItemView) edit.findViewById(R.id.info_height)).getText());
        // The certified field shows its mark; an uncertified one hides only the mark.
        assertTrue(edit.findViewById(R.id.info_height).findViewById(R.id.view_markable_id).isShown());
        // An uncertified field hides only its mark as GONE; the row itself was checked as shown
        // above.
        assertEquals(View.GONE, edit.findViewById(R.id.info_weight).findViewById(R.id.view_markable_id).getVisibility());

        // The completeness is worked out from the filled profile under the server's rules.
        Matcher figure = Pattern.compile("(\\d+)%").matcher(edit.getTitle());
        assertTrue(String.valueOf(edit.getTitle()), figure.find() && Integer.parseInt(figure.group(1)) > 0);
    }

    /**
     * Reads the title text inside a row's own view, not the activity title.
     */
    private static String title(Activity activity, int row) {
        return ((TextView) activity.findViewById(row).findViewById(R.id.title)).getText().toString();
    }
}
