/*
 * Turns the ban flag on in the backend's seed, installs a package the app counts as an emulator
 * sign, starts the splash screen and waits for the report. The process must still be alive at that
 * moment and be ended only after the main looper's clock moves five seconds ahead.
 */
package com.eldavik.im.core.component.security;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Process;

import com.eldavik.im.function.startup.SplashActivity;
import com.eldavik.im.testing.AppScreens;
import com.eldavik.im.testing.Backend;

import java.time.Duration;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

/**
 * The emulator ban: when the server's number config turns it on and the phone shows an emulator's
 * signs (here an emulator tool is installed), the app reports it and ends its process 5 s later.
 */
@RunWith(RobolectricTestRunner.class)
public class EmulatorBanTest {

    @Rule
    public final Backend backend = new Backend();

    @Test
    public void withTheBanOnAnEmulatorEndsTheApp() {
        // The flag is written before the launch, so every config served in this test carries it.
        backend.store().seed.getAsJsonObject("tags").getAsJsonObject("cn").getAsJsonObject("number_config")
                .addProperty("number_config.ban_android_emulator", 1);
        PackageInfo tool = new PackageInfo();
        tool.packageName = "com.bluestacks.home";
        tool.applicationInfo = new ApplicationInfo();
        tool.applicationInfo.packageName = tool.packageName;
        // Registering the package in the shadow package manager makes the app's lookups of that
        // name find it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(tool);

        AppScreens.launch(SplashActivity.class);
        Backend.runUntil("the emulator reported", () -> reported("event_android_emulator_detected"), 10000);
        // Checked right after the report, to show that the kill waits for the delay and does not
        // follow the report at once.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        // idleFor moves the looper's clock five seconds ahead and runs the tasks that fall due,
        // which include the delayed kill.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue("the process is ended", ShadowProcess.wasKilled(Process.myPid()));
    }

    /**
     * Scans the recorded reports while holding the store's monitor and returns true on the first
     * one whose event equals the name.
     */
    private boolean reported(String event) {
        synchronized (backend.store()) {
            for (Map<String, Object> report : backend.store().reports) {
                if (event.equals(report.get("event"))) {
                    return true;
                }
            }
        }
        return false;
    }
}
