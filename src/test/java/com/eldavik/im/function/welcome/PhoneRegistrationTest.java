/*
 * Takes a never-seen phone number through registration: splash and guide to WelcomeActivity, then
 * the code the Backend store issued, then the profile fragment. There an album photo is uploaded
 * as the avatar and the nickname, birth date and gender are filled in. Finishing must create the
 * server user, sign it in and start ExaminationActivity as a first run. The character test is then
 * answered, and after a wait past the server's minimum time it yields the result and the four-tab
 * main screen. A second test hands the avatar picker a FileProvider content Uri instead of a file
 * Uri. Progress is watched by polling fragments, views and the store, and the avatar task's state
 * is read by reflection.
 */
package com.eldavik.im.function.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.function.main.activity.MainActivity;
import com.eldavik.im.function.examination.activity.ExaminationActivity;
import com.eldavik.im.function.examination.fragment.ExaminationResultFragment;
import com.eldavik.im.function.main.widget.TabBar;
import com.eldavik.im.function.startup.SplashActivity;
import com.eldavik.im.function.startup.UserGuideActivity;
import com.eldavik.im.function.welcome.activity.WelcomeActivity;
import com.eldavik.im.function.welcome.avatar.AvatarUploadTask;
import com.eldavik.im.function.welcome.phoneinput.ProfileInfoFragment;
import com.eldavik.im.function.welcome.phoneinput.VerifyCodeFragment;
import com.eldavik.im.testing.AppScreens;
import com.eldavik.im.testing.Backend;
import com.netease.nis.captcha.CaptchaDialog;

import backend.User;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Job 3: a new phone number from the launcher through the sign-in guide, the SMS code and the
 * profile page (avatar, nickname, birth date, gender) to a registered account, and on through the
 * character test to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneRegistrationTest {

    /**
     * This number is not registered in the Backend's data, so entering the code leads to the
     * profile page rather than to the main screen.
     */
    private static final String PHONE = "13912345678";

    @Rule
    public final Backend backend = new Backend();

    @Test
    public void aNewPhoneNumberRegistersThroughCodeAndProfileToTheMainScreen() throws Exception {
        // Storage and camera permissions are granted up front, so the avatar flow finds them
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        AppScreens.launch(SplashActivity.class);
        Activity guide = AppScreens.launch(AppScreens.awaitStarted(UserGuideActivity.class, 8000)).get();

        AppScreens.click(guide, guide.getString(R.string.guide_login_phone));
        ActivityController<? extends Activity> welcomeController =
                AppScreens.launch(AppScreens.awaitStarted(WelcomeActivity.class, 2000));
        WelcomeActivity welcome = (WelcomeActivity) welcomeController.get();

        // phone number, then "next": the server sends a code
        ((EditText) welcome.findViewById(R.id.welcome_et_phone)).setText(PHONE);
        welcome.findViewById(R.id.welcome_btn_next).performClick();
        Backend.runUntil("the code screen", () -> current(welcome) instanceof VerifyCodeFragment, 5000);
        // The store keeps the last code it sent for each country code and number.
        String code = backend.store().lastCode("+86", PHONE);
        assertNotNull(code);

        // the code: a new number goes on to the profile page
        ((EditText) welcome.findViewById(R.id.welcome_et_code)).setText(code);
        Backend.runUntil("the profile page", () -> current(welcome) instanceof ProfileInfoFragment, 5000);

        // avatar from the album
        welcome.findViewById(R.id.welcome_info_iv_head).performClick();
        // The album option in the avatar dialog starts the picker for a result.
        AppScreens.clickInDialog("从手机相册选择");
        Intent pick = shadowOf(welcome).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Hands back a file Uri to a 200 by 200 red PNG, as a picker app would.
        shadowOf(welcome).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
        ProfileInfoFragment profile = (ProfileInfoFragment) current(welcome);
        // Waits until the upload task reaches state 4. uploadState returns -1 while no task exists
        // yet.
        Backend.runUntil("the avatar upload", () -> uploadState(profile) == 4, 8000);

        ((EditText) welcome.findViewById(R.id.welcome_info_et_nickname)).setText("小明");
        welcome.findViewById(R.id.welcome_info_et_birth).performClick();
        DatePickerDialog date = (DatePickerDialog) AppScreens.showingDialog();
        // DatePicker months count from 0, so month 4 is May, shown as 05 in the field's text
        // checked below.
        date.updateDate(1995, 4, 3);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the date callback post its text update before the text is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1995年05月03日", ((TextView) welcome.findViewById(R.id.welcome_info_et_birth)).getText().toString());

        welcome.findViewById(R.id.welcome_info_et_sex).performClick();
        AppScreens.clickInDialog(welcome.getString(R.string.welcome_infomation_sex_woman));
        // Idles again so the chosen gender is applied before finishing.
        shadowOf(Looper.getMainLooper()).idle();

        welcome.findViewById(R.id.welcome_btn_finish).performClick();
        // Finishing registration starts the character test. Because the isFirst extra defaults to
        // false here, the check fails if the extra is missing.
        Intent next = AppScreens.awaitStarted(ExaminationActivity.class, 8000);
        assertTrue(next.getBooleanExtra("isFirst", false));
        assertTrue(welcome.isFinishing());

        User user = backend.store().userByPhone("+86", PHONE);
        assertNotNull("registered on the server", user);
        assertTrue(UserManager.getInstance().isLoggedIn());
        // The signed-in id must be the one the server gave the new user.
        assertEquals(user.id, UserManager.getInstance().getUserId());
        assertEquals("小明", UserManager.getInstance().getCurrentUser().getNickName());
        // the sign-up is reported from the page it happened on, and the report host takes it
        Backend.runUntil("the register report", () -> registerReported(), 5000);

        // the character test, taken at a person's pace (done in under the server's minimum, the
        // robot check would ask for a captcha), then the main screen with its four tabs
        ExaminationActivity exam = (ExaminationActivity) AppScreens.launch(next).get();
        exam.findViewById(R.id.exam_guide_btn_start).performClick();
        // answered holds the option tapped last. Each round waits for a first option that is a
        // different view, which means the next question is on screen.
        View answered = null;
        for (int i = 0; i < 3; i++) {
            // The lambda can't capture answered because it changes, so this final copy is captured
            // instead.
            final View previous = answered;
            Backend.runUntil("question " + (i + 1), () -> firstOption(exam) != null && firstOption(exam) != previous, 5000);
            answered = firstOption(exam);
            answered.performClick();
        }
        // Advances the main looper's clock by 61 seconds so the finish is sent after the server's
        // minimum time; finishing earlier would bring up the captcha.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        exam.findViewById(R.id.finish_btn).performClick();
        Backend.runUntil("the test's result", () -> exam.getSupportFragmentManager()
                .findFragmentById(R.id.container) instanceof ExaminationResultFragment, 8000);
        assertFalse("no captcha", AppScreens.showingDialog() instanceof CaptchaDialog);
        // complete_test in the stored profile shows that the server recorded the finished test.
        assertTrue(backend.store().userByPhone("+86", PHONE).profile.get("complete_test").getAsBoolean());
        shadowOf(Looper.getMainLooper()).idle();
        // On the result screen, the button with this id leads on to MainActivity.
        exam.findViewById(R.id.exam_guide_btn_start).performClick();
        MainActivity main = (MainActivity) AppScreens.launch(AppScreens.awaitStarted(MainActivity.class, 5000)).get();
        // The tab bar must hold four tabs, and the selected tab must have its fragment.
        assertEquals(4, ((TabBar) main.findViewById(R.id.main_tab_bar)).getChildCount());
        assertNotNull(main.findFragment(main.getCurrentTab()));
    }

    @Test
    public void anAlbumPhotoHandedOverByAFileProviderBecomesTheAvatar() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WelcomeActivity welcome = PhoneLogin.open();
        ((EditText) welcome.findViewById(R.id.welcome_et_phone)).setText(PHONE);
        welcome.findViewById(R.id.welcome_btn_next).performClick();
        Backend.runUntil("the code screen", () -> current(welcome) instanceof VerifyCodeFragment, 5000);
        ((EditText) welcome.findViewById(R.id.welcome_et_code)).setText(backend.store().lastCode("+86", PHONE));
        Backend.runUntil("the profile page", () -> current(welcome) instanceof ProfileInfoFragment, 5000);

        // the picker app hands back a content Uri whose query has no width and height columns
        welcome.findViewById(R.id.welcome_info_iv_head).performClick();
        AppScreens.clickInDialog("从手机相册选择");
        Intent pick = shadowOf(welcome).getNextStartedActivityForResult().intent;
        // The authority must match the app's declared FileProvider. The Uri returned is a content
        // Uri, so the avatar must be read through the provider and not from the file path.
        Uri shared = FileProvider.getUriForFile(welcome, "com.eldavik.im.fileProvider", photo());
        shadowOf(welcome).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(shared));
        ProfileInfoFragment profile = (ProfileInfoFragment) current(welcome);
        Backend.runUntil("the avatar upload", () -> uploadState(profile) == 4, 8000);
    }

    /**
     * Holds the store's monitor while scanning the reports, so the scan doesn't overlap a report
     * being added under the same lock.
     */
    private boolean registerReported() {
        synchronized (backend.store()) {
            return backend.store().reports.stream()
                    .anyMatch(report -> "register".equals(report.get("event")) && "WelcomeActivity".equals(report.get("page")));
        }
    }

    /** The first answer of the question shown, once it takes taps. */
    private static View firstOption(Activity exam) {
        // A question uses one of two answer layouts, and the text layout is tried first.
        ViewGroup answers = (ViewGroup) exam.findViewById(R.id.examination_text_answer_layout);
        if (answers == null) {
            answers = (ViewGroup) exam.findViewById(R.id.examination_answer_layout);
        }
        // The hasOnClickListeners check keeps options that are drawn but can't yet be tapped from
        // counting as ready.
        return answers != null && answers.getChildCount() > 0 && answers.getChildAt(0).hasOnClickListeners()
                ? answers.getChildAt(0) : null;
    }

    private static int uploadState(ProfileInfoFragment profile) {
        try {
            // Reads the private avatarUploader field by reflection. If the field is renamed, the
            // lookup fails with an AssertionError.
            java.lang.reflect.Field field = ProfileInfoFragment.class.getDeclaredField("avatarUploader");
            field.setAccessible(true);
            AvatarUploadTask task = (AvatarUploadTask) field.get(profile);
            return task == null ? -1 : task.uploadState;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The fragment in the welcome container is the current step of the flow, such as the code page
     * or the profile page.
     */
    private static Object current(WelcomeActivity welcome) {
        return welcome.getSupportFragmentManager().findFragmentById(R.id.welcome_container);
    }

    /**
     * Writes a 200 by 200 solid red PNG to the app's cache dir, overwriting face.png on every
     * call.
     */
    private static File photo() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.png");
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
