/*
 * Runs the app's background services by hand in one test and checks each one's work. Sign-in and
 * startup come first, then the splash hands off to MainActivity, whose window later shows the
 * banner. A boot broadcast starts the persistent service, and all started service intents are
 * drained into one list. That list is used both for the persistent service and for the one-time
 * task service the splash started. Each service is then created and started through Robolectric's
 * ServiceController.
 */
package com.eldavik.im.function.sevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.ViewGroup;

import com.eldavik.im.R;
import com.eldavik.im.core.component.RooGooApplication;
import com.eldavik.im.core.component.security.DataProviderService;
import com.eldavik.im.core.fix.OneTimeTaskService;
import com.eldavik.im.core.util.DatabaseUtils;
import com.eldavik.im.db.RealmSchoolName;
import com.eldavik.im.function.main.activity.MainActivity;
import com.eldavik.im.function.startup.SplashActivity;
import com.eldavik.im.testing.AppScreens;
import com.eldavik.im.testing.Backend;
import com.eldavik.im.testing.SignedIn;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/**
 * Job 6, the background services the manifest registers: the wake-up receiver starts the
 * persistent service, which binds the app-state service; the one-time tasks import the school
 * list once; the data service fetches a user who likes the signed-in user back and the screen on
 * top shows the like-each-other banner.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundServicesTest {

    /**
     * The account whose fetch through the data service must bring up the banner.
     */
    private static final String OTHER_USER_ID = "5c0e8a1e-0000-4000-8000-000000000003";

    @Rule
    public final Backend backend = new Backend();

    @Test
    public void theBackgroundServicesDoTheirWork() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SignedIn.as("13800000001", "abc123");
        // Startup runs before the splash is launched.
        RooGooApplication.getInstance2().getStartup().onStart();
        // The splash must start MainActivity within eight seconds and finish itself; it is then
        // destroyed, so only MainActivity stays on screen.
        ActivityController<SplashActivity> splash = AppScreens.launch(SplashActivity.class);
        MainActivity main = (MainActivity) AppScreens.launch(AppScreens.awaitStarted(MainActivity.class, 8000)).get();
        assertTrue(splash.get().isFinishing());
        splash.pause().stop().destroy();

        // a boot wakes the persistent service (its own process on a device) ...
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Backend.runFor(100);
        List<Intent> services = new ArrayList<>();
        // getNextStartedService removes each intent it returns, so the queue is drained once into
        // a list, and both later lookups read that list.
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
            services.add(next);
        }
        Intent started = find(services, PersistentService.class);
        assertNotNull("the persistent service started", started);

        // ... which binds the app-state service and asks for its state
        ServiceController<AppStateService> appState = Robolectric.buildService(AppStateService.class).create();
        // Robolectric answers a bind to this component with the app-state service's binder. It is
        // registered before the persistent service is created, so that service's bind gets it.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, AppStateService.class), appState.get().onBind(new Intent()));
        PersistentService persistent = Robolectric.buildService(PersistentService.class, started).create().startCommand(0, 1).get();
        Backend.runFor(100);
        assertNotNull("bound", persistent.serviceStub);
        // The state read through the bound stub must equal 4097, the value the app-state service
        // returns.
        assertEquals(4097, persistent.serviceStub.getState());

        // the one-time tasks the splash started: the school list goes into the public database
        Intent task = find(services, OneTimeTaskService.class);
        assertNotNull("the splash started the one-time tasks", task);
        Robolectric.buildService(OneTimeTaskService.class, task).create().startCommand(0, 1);
        Backend.runUntil("the schools imported", () -> schoolCount() > 0, 5000);
        // Polls until any school row exists, then expects exactly 99 rows, so the import has run
        // to its end.
        assertEquals(99, schoolCount());

        // a user who likes back: the data service fetches them and the top screen shows the banner
        Intent like = new Intent(app, DataProviderService.class)
                .putExtra("data_action", DataProviderService.DataAction.GetUserInfo)
                .putExtra("get_user_type", "user_id")
                .putExtra("get_user_type_string", OTHER_USER_ID)
                .putExtra("broadcast_action", DataProviderService.BroadcastAction.LikeEachOther);
        // The extras ask the data service to fetch user info by user id and to send the
        // like-each-other broadcast with the result.
        Robolectric.buildService(DataProviderService.class, like).create().startCommand(0, 1);
        // The banner text is the resource string filled with the fetched user's name, and it is
        // searched for in MainActivity's window.
        String bannerText = main.getString(R.string.like_each_other_drop_down_text, "陈默");
        Backend.runUntil("the like-each-other banner",
                () -> AppScreens.findText((ViewGroup) main.getWindow().getDecorView(), bannerText) != null, 8000);
    }

    /**
     * Intents without a component are skipped; the first intent for the named class wins, or null
     * when none matches.
     */
    private static Intent find(List<Intent> intents, Class<?> service) {
        for (Intent intent : intents) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(service.getName())) {
                return intent;
            }
        }
        return null;
    }

    /**
     * The public database is closed in finally, so each poll from runUntil releases the instance
     * it opened.
     */
    private static long schoolCount() {
        Realm realm = DatabaseUtils.getPublicDatabase();
        try {
            return realm.where(RealmSchoolName.class).count();
        } finally {
            realm.close();
        }
    }
}
