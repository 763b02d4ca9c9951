/*
 * Checks that the profile editor's fields are entered, saved to the server and shown again. A
 * picker sheet sets smoking, and the hometown screen, reached after a location permission, walks
 * country, province and city. An interest picker adds a lifestyle tag to the rows, which show the
 * server's tag names. A final test sends the hometown screen to the background and back. Screens
 * are chained by building each started intent into an activity and handing results back with
 * receiveResult. After a save, the store is polled, and UserManager refetches before the editor is
 * reopened, so the new editor reads what the server holds.
 */
package com.eldavik.im.function.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Parcel;
import android.widget.ListView;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.network.config.ConfigManager;
import com.eldavik.im.core.network.config.TagType;
import com.eldavik.im.core.support.PreferenceHelper;
import com.eldavik.im.function.info.activity.SelectInterestActivity;
import com.eldavik.im.function.info.hometown.EditHometownActivity;
import com.eldavik.im.function.info.widget.InfoItemView;
import com.eldavik.im.function.info.widget.picker.WheelView;
import com.eldavik.im.function.profile.SignedIn;
import com.eldavik.im.testing.Backend;
import com.eldavik.im.testing.Views;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import backend.User;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class EditProfileFieldsTest {

    @Rule
    public final Backend backend = new Backend();

    @Test
    public void aPickedAndAScreenChosenFieldAreSavedAndShownWhenTheEditorOpensAgain() {
        SignedIn.asLinXiao();
        // With the certification offer off, a save closes the editor without a dialog.
        PreferenceHelper.getDefault().putBoolean("show_certification_dialog_when_save_profile", false);
        EditProfileActivity edit = open();

        // Picker: the smoking sheet lists the server's choices.
        edit.findViewById(R.id.info_smoke_status).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((WheelView) picker.findViewById(R.id.wheel)).setSelectedIndex(2);
        picker.findViewById(R.id.confirm).performClick();
        assertEquals("经常吸烟", ((InfoItemView) edit.findViewById(R.id.info_smoke_status)).getText());

        // Leaving with an unsaved change asks first; staying keeps the screen.
        edit.onBackPressed();
        // After a change, back shows this prompt instead of leaving; cancel keeps the editor open.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals(edit.getString(R.string.edit_info_not_saved_back),
                ((TextView) prompt.findViewById(R.id.dialog_tv_message)).getText().toString());
        prompt.findViewById(R.id.dialog_btn_cancel).performClick();
        assertFalse(edit.isFinishing());

        // Screen: the hometown editor opens once location may be used, and walks country, province, city.
        edit.findViewById(R.id.info_hometown).performClick();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS,
                shadowOf(edit).getNextStartedActivityForResult().intent.getAction());
        String[] asked = shadowOf(edit).getLastRequestedPermission().requestedPermissions;
        // A new int array is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every asked
        // permission is reported as granted; the shadow grant keeps later permission checks true
        // as well.
        int[] granted = new int[asked.length];
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // Robolectric does not answer the permission request itself, so the result is delivered by
        // hand; only after it does the editor start the hometown screen.
        edit.onRequestPermissionsResult(123, asked, granted);
        ShadowActivity.IntentForResult request = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(EditHometownActivity.class.getName(), request.intent.getComponent().getClassName());
        EditHometownActivity hometown = Robolectric.buildActivity(EditHometownActivity.class, request.intent).setup().get();
        android.view.View screen = hometown.getWindow().getDecorView();
        // Each level loads after the one above is clicked, so every click waits for the next list
        // to appear.
        Backend.runUntil("the regions", () -> Views.byText(screen, "中国") != null, 10000);
        Views.clickText(screen, "中国");
        Backend.runUntil("the provinces", () -> Views.byText(screen, "北京") != null, 5000);
        Views.clickText(screen, "北京");
        Backend.runUntil("the cities", () -> Views.byText(screen, "海淀") != null, 5000);
        Views.clickText(screen, "海淀");
        // Choosing the city ends the walk and sets RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(hometown).getResultCode());
        shadowOf(edit).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(hometown).getResultIntent());

        edit.onSaveClicked(null);
        User me = backend.store().userById(SignedIn.LIN_XIAO);
        // Both fields must reach the store before the editor is expected to close.
        Backend.runUntil("the saved profile", () -> "海淀".equals(me.str("city")) && "3".equals(me.str("smoking")), 10000);
        Backend.runUntil("the editor closes", edit::isFinishing, 5000);

        // The reopened editor reads the current user, so it is refetched first to show the
        // server's values rather than those left in memory.
        UserManager.getInstance().fetchMyUserInfo(null);
        Backend.runUntil("the profile from the server",
                () -> "海淀".equals(UserManager.getInstance().getCurrentUser().getCity()), 10000);
        EditProfileActivity again = open();
        assertEquals("经常吸烟", ((InfoItemView) again.findViewById(R.id.info_smoke_status)).getText());
        String shown = ((InfoItemView) again.findViewById(R.id.info_hometown)).getText();
        // The hometown is checked with contains, so text around the three parts is allowed.
        assertTrue(shown, shown.contains("中国 北京 海淀"));
    }

    @Test
    public void theInterestRowsShowTheServersTagNamesAndTheLifestylePickerSavesANewChoice() {
        SignedIn.asLinXiao();
        PreferenceHelper.getDefault().putBoolean("show_certification_dialog_when_save_profile", false);
        // The editor is opened only after the life tag table is filled, since its rows show names
        // looked up from the tag tables.
        Backend.runUntil("the tag tables", () -> !ConfigManager.getInstance().getTagMap(TagType.TAG_TYPE_LIFE).isEmpty(), 10000);
        EditProfileActivity edit = open();
        // The seeded profile holds two lifestyle tags and one food tag.
        assertEquals(Arrays.asList("读书", "摄影"), Views.texts(edit.findViewById(R.id.life_interest_layout)));
        assertEquals(Arrays.asList("咖啡"), Views.texts(edit.findViewById(R.id.food_interest_layout)));

        edit.findViewById(R.id.info_life).performClick();
        ShadowActivity.IntentForResult request = shadowOf(edit).getNextStartedActivityForResult();
        SelectInterestActivity picker = Robolectric.buildActivity(SelectInterestActivity.class, request.intent).setup().get();
        ListView list = (ListView) picker.findViewById(R.id.interest_list);
        // The picker lists four lifestyle options.
        assertEquals(4, list.getAdapter().getCount());
        Backend.runUntil("the rows", () -> Views.byText(list, "看电影") != null, 5000);
        Views.clickText(list, "看电影");
        picker.finish(); // what the back press does to a screen above the editor
        shadowOf(edit).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // The picked tag is added after the ones already there.
        assertEquals(Arrays.asList("读书", "摄影", "看电影"), Views.texts(edit.findViewById(R.id.life_interest_layout)));

        edit.onSaveClicked(null);
        User me = backend.store().userById(SignedIn.LIN_XIAO);
        // Tags are saved as ids in row order, so [1,3,2] means "看电影", added last, is id 2.
        Backend.runUntil("the saved lifestyle", () -> "[1,3,2]".equals(String.valueOf(me.profile.get("life"))), 10000);
    }

    @Test
    public void theHometownEditorLeftForTheBackgroundInTheProvinceListComesBack() {
        SignedIn.asLinXiao();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditHometownActivity.class);
        // The hometown screen is built on its own here, with no profile editor behind it.
        ActivityController<EditHometownActivity> hometown = Robolectric.buildActivity(EditHometownActivity.class, intent).setup();
        android.view.View screen = hometown.get().getWindow().getDecorView();
        Backend.runUntil("the regions", () -> Views.byText(screen, "中国") != null, 10000);
        Views.clickText(screen, "中国");
        Backend.runUntil("the provinces", () -> Views.byText(screen, "北京") != null, 5000);

        // Leaving for the background hands the saved state to the system as a parcel.
        Bundle saved = new Bundle();
        // Pause, save, then stop is the order in which Android saves an activity's state when it
        // goes to the background.
        hometown.pause().saveInstanceState(saved).stop();
        Parcel parcel = Parcel.obtain();
        // Writing the bundle to a Parcel and reading it back makes every saved value go through
        // real parceling, as the system would do.
        saved.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // The activity's class loader is passed so any app Parcelable in the bundle can be
        // rebuilt.
        Bundle restored = parcel.readBundle(EditHometownActivity.class.getClassLoader());
        parcel.recycle();

        // setup with the restored bundle recreates the screen from that state, and it must still
        // load its region list.
        EditHometownActivity again = Robolectric.buildActivity(EditHometownActivity.class, intent).setup(restored).get();
        android.view.View back = again.getWindow().getDecorView();
        Backend.runUntil("the regions again", () -> Views.byText(back, "中国") != null, 10000);
    }

    /**
     * Builds and starts a new profile editor, which reads the user that is current at that moment.
     */
    private static EditProfileActivity open() {
        return Robolectric.buildActivity(EditProfileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditProfileActivity.class)).setup().get();
    }
}
