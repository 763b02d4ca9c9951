package com.eldavik.im.function.profile;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.eldavik.im.function.profile.activity.ProfileActivity;
import com.eldavik.im.testing.Backend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    @Rule
    public final Backend backend = new Backend();

    @Test
    public void opensAnotherUsersProfile() {
        SignedIn.asLinXiao();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class);
        intent.putExtra("user_id", SignedIn.CHEN_MO);
        ActivityController<ProfileActivity> controller = Robolectric.buildActivity(ProfileActivity.class, intent).setup();
        Backend.runFor(3000);
        assertTrue(controller.get() != null);
    }
}
