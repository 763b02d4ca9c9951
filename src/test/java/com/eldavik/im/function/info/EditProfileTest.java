package com.eldavik.im.function.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.eldavik.im.R;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.function.info.activity.EditSignatureActivity;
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

@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {

    @Rule
    public final Backend backend = new Backend();

    @Test
    public void editsTheSignatureInItsEditorAndSavesTheProfile() {
        SignedIn.asLinXiao();
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditProfileActivity.class)).setup().get();
        assertTrue(String.valueOf(edit.getTitle()), edit.getTitle().toString().contains("%"));

        edit.findViewById(R.id.info_signature).performClick();
        ShadowActivity.IntentForResult editor = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(EditSignatureActivity.class.getName(), editor.intent.getComponent().getClassName());
        EditSignatureActivity signature = Robolectric.buildActivity(EditSignatureActivity.class, editor.intent).setup().get();
        ((EditText) signature.findViewById(R.id.info_et_signature)).setText("周末去爬山");
        signature.findViewById(R.id.toolbar_save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(signature).getResultCode());
        shadowOf(edit).receiveResult(editor.intent, Activity.RESULT_OK, shadowOf(signature).getResultIntent());

        edit.onSaveClicked(null);
        User me = backend.store().userById(SignedIn.LIN_XIAO);
        Backend.runUntil("the saved signature", () -> "周末去爬山".equals(me.str("signature")), 10000);
        // Not certified yet: the offer to get certified comes before the screen closes.
        Backend.runUntil("the certification offer", () -> ShadowDialog.getLatestDialog() != null, 5000);
        Backend.runFor(300);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_cancel).performClick();
        Backend.runUntil("the editor closes", edit::isFinishing, 5000);

        UserManager.getInstance().fetchMyUserInfo(null);
        Backend.runUntil("the new signature in the app",
                () -> "周末去爬山".equals(UserManager.getInstance().getCurrentUser().getSignature()), 10000);
    }
}
