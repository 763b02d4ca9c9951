/*
 * Drives sign-in through the app's real managers and blocks on each callback with Backend.await.
 * Every SecurityEvent posted during a test is collected through an EventBus subscription that is
 * opened before each test and closed after it. The first test signs in a known phone, syncs the
 * user and checks that a second device check finds the token signed in. The second test verifies
 * an unknown phone, uploads an avatar, registers a profile and reads the profile back after a
 * sync.
 */
package com.eldavik.im.core.component.security.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.eldavik.im.core.component.RooGooApplication;
import com.eldavik.im.core.component.security.SecurityEvent;
import com.eldavik.im.core.component.security.SecurityManager;
import com.eldavik.im.core.component.security.model.VerificationResponseModel;
import com.eldavik.im.core.component.security.user.model.AvatarModel;
import com.eldavik.im.core.component.security.user.model.Gender;
import com.eldavik.im.core.component.security.user.model.SendVerifyCodeResponseModel;
import com.eldavik.im.core.component.security.user.model.UserProfileForm;
import com.eldavik.im.core.network.common.CommonResponseModel;
import com.eldavik.im.testing.Backend;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Device registration, sign-in with the SMS code and registration of a new phone, through the
 * app's SecurityManager, PhoneVerifyManager and UserManager against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RooGooApplication.class)
public class PhoneSignInTest {
    @Rule
    public final Backend backend = new Backend();

    /**
     * A copy-on-write list lets the runUntil polls read while the subscriber adds, with no
     * locking.
     */
    private final List<SecurityEvent> events = new CopyOnWriteArrayList<>();

    @Before
    public void listen() {
        EventBus.getDefault().register(this);
    }

    @After
    public void stopListening() {
        // The default EventBus is a process-wide singleton, so each test removes its own
        // subscription.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onSecurityEvent(SecurityEvent event) {
        events.add(event);
    }

    @Test
    public void aRegisteredPhoneSignsInWithTheCodeItWasSentAndStaysSignedInOnTheDevice() {
        Backend.registerDevice();
        // With no user signed in on the device yet, the device check is expected to end in
        // DEVICE_LOGIN_FAILED.
        Backend.runUntil("device login checked", () -> events.contains(SecurityEvent.DEVICE_LOGIN_FAILED), 10000);

        final PhoneVerifyManager phone = new PhoneVerifyManager(RuntimeEnvironment.getApplication());
        phone.setCountryAndPhone("86", "13800000002");
        assertTrue(Backend.<SendVerifyCodeResponseModel>await("code sent", phone::sendVerifyCode).isSuccess());
        // The code is read from the backend's store instead of an SMS. The wrong code is any
        // six-digit value that differs: 000001 when the real code happens to be 000000.
        String code = backend.store().lastCode("86", "13800000002");
        String wrong = code.equals("000000") ? "000001" : "000000";
        assertFalse(Backend.<VerificationResponseModel>await("wrong code", cb -> phone.verifyCode(wrong, cb)).isSuccess());
        VerificationResponseModel verified = Backend.await("code checked", cb -> phone.verifyCode(code, cb));
        assertTrue(verified.isSuccess());
        // registered true means the phone already has an account, which is why this test syncs
        // rather than registers.
        assertTrue(verified.registered);

        assertTrue(Backend.<CommonResponseModel>await("sync", UserManager.getInstance()::syncUserAndDictionaries).isSuccess());
        MyInfoModel me = UserManager.getInstance().getCurrentUser();
        assertTrue(UserManager.getInstance().isLoggedIn());
        assertEquals("陈默", me.getNickName());
        // The chat token is expected to be the user's chat id with the rong-token: prefix.
        assertEquals("rong-token:" + me.getRongyunIdValue(), me.getRongyunToken());

        // the next start checks the same device token again and finds it signed in
        events.clear();
        SecurityManager.getInstance().verifyDevice();
        // The wait ends on either outcome, so a failed check shows up in the assertion below
        // rather than as a timeout.
        Backend.runUntil("device login checked", () -> events.contains(SecurityEvent.DEVICE_LOGGED_IN)
                || events.contains(SecurityEvent.DEVICE_LOGIN_FAILED), 10000);
        assertTrue(events.contains(SecurityEvent.DEVICE_LOGGED_IN));
    }

    @Test
    public void aNewPhoneRegistersWithItsAvatarAndProfile() throws Exception {
        Backend.registerDevice();
        final PhoneVerifyManager phone = new PhoneVerifyManager(RuntimeEnvironment.getApplication());
        phone.setCountryAndPhone("86", "13900000009");
        Backend.<SendVerifyCodeResponseModel>await("code sent", phone::sendVerifyCode);
        String code = backend.store().lastCode("86", "13900000009");
        VerificationResponseModel verified = Backend.await("code checked", cb -> phone.verifyCode(code, cb));
        assertTrue(verified.isSuccess());
        // registered false marks an unknown phone; the validated code that PhoneVerifyManager
        // keeps is passed to register later.
        assertFalse(verified.registered);

        final File picture = avatarFile();
        // The avatar is uploaded first because registration carries only its id, taken from the
        // upload reply.
        AvatarModel avatar = Backend.await("avatar upload", cb -> UserManager.getInstance().uploadRegisterAvatar(picture, cb));
        assertTrue(avatar.isSuccess());
        UserProfileForm form = new UserProfileForm();
        form.setNickName("新朋友");
        form.setGender(Gender.Female);
        form.setWantGender(Gender.Non);
        // The birthday is parsed and later formatted with the same pattern and the US locale, so
        // the round trip does not depend on the machine's locale.
        form.setBirthday(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse("1996-04-01"));
        form.setAvatarId(avatar.avatar_id);
        assertTrue(Backend.<CommonResponseModel>await("register", cb -> UserManager.getInstance()
                .register(form, phone.getCountryCode(), phone.getPhoneNo(), phone.getValidateCode(), cb)).isSuccess());

        assertTrue(Backend.<CommonResponseModel>await("sync", UserManager.getInstance()::syncUserAndDictionaries).isSuccess());
        MyInfoModel me = UserManager.getInstance().getCurrentUser();
        assertEquals("新朋友", me.getNickName());
        assertEquals(Gender.Female, me.getGenderType());
        assertEquals("1996-04-01", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(me.getBirthdayDate()));
        // The first avatar in the synced list must carry the URL the upload returned.
        assertEquals(avatar.url, me.getAvatarList().get(0).url);
    }

    /**
     * Writes a four-byte file to the app cache; the isSuccess check on the upload shows that is
     * enough here.
     */
    private static File avatarFile() throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, 0x00});
        }
        return file;
    }
}
