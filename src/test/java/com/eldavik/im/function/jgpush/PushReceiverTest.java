/*
 * Feeds push-library broadcasts into the app and checks what each one causes. First, a
 * registration-id broadcast must end with that id stored on the signed-in user's server record.
 * Then a received notification followed by an opened one, both with the same id and a page extra,
 * must start the main screen with a switch tag for the conversation tab. Launching that intent
 * must actually show the conversation tab.
 */
package com.eldavik.im.function.jgpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;

import com.eldavik.im.core.component.RooGooApplication;
import com.eldavik.im.function.main.activity.MainActivity;
import com.eldavik.im.testing.AppScreens;
import com.eldavik.im.testing.Backend;
import com.eldavik.im.testing.SignedIn;

import cn.jpush.android.api.JPushInterface;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 6, the push receiver: the registration id the push service hands out is bound to the
 * signed-in user on the server, and a tapped notification opens the page it names.
 */
@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

    /**
     * This is the fake store's id for the account that SignedIn.as signs in with. The registration
     * check reads that user's record.
     */
    private static final String USER_ID = "5c0e8a1e-0000-4000-8000-000000000002";

    @Rule
    public final Backend backend = new Backend();

    @Test
    public void theRegistrationIdIsBoundAndATappedNotificationOpensItsPage() {
        Application app = RuntimeEnvironment.getApplication();
        SignedIn.as("13800000001", "abc123");
        // The application's startup is run by hand after signing in and before any broadcast is
        // sent.
        RooGooApplication.getInstance2().getStartup().onStart();

        app.sendBroadcast(new Intent(JPushInterface.ACTION_REGISTRATION_ID)
                .putExtra(JPushInterface.EXTRA_REGISTRATION_ID, "jpush-device-1"));
        // Binding reaches the server asynchronously, so the test polls the stored user's
        // pushRegistrationId for up to 5000 ms.
        Backend.runUntil("the registration id on the server",
                () -> "jpush-device-1".equals(backend.store().userById(USER_ID).pushRegistrationId), 5000);

        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED)
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7)
                .putExtra(JPushInterface.EXTRA_ALERT, "林晓 给你发了一条消息")
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"app_page_url\":\"page_conversation\"}"));
        // A short run lets the received-notification broadcast finish. Draining then discards
        // anything started so far, so awaitStarted sees only the start caused by the opened
        // notification.
        Backend.runFor(100);
        AppScreens.drainStarted();
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7)
                .putExtra(JPushInterface.EXTRA_ALERT, "林晓 给你发了一条消息")
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"app_page_url\":\"page_conversation\"}"));
        // The page_conversation value in the JSON extra is what selects the conversation tab in
        // the switch tag asserted next.
        Intent main = AppScreens.awaitStarted(MainActivity.class, 2000);
        MainActivity.SwitchTag tag = (MainActivity.SwitchTag) main.getSerializableExtra("switch_tag");
        assertNotNull(tag);
        assertEquals(MainActivity.TabType.CONVERSATION_TAB, tag.getTabType());
        // The intent is launched to prove that the main screen applies its own switch tag on
        // start, not just that the tag is present.
        MainActivity activity = (MainActivity) AppScreens.launch(main).get();
        assertEquals(MainActivity.TabType.CONVERSATION_TAB, activity.getCurrentTab());
    }
}
