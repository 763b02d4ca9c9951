/*
 * Starts the app from the splash screen and opens the user guide it leads to. It then throws from
 * a new thread that nobody catches on and checks three effects: the guide is finishing, the
 * process is marked killed, and exactly one crash text file is in the crash folder of the app's
 * external files.
 */
package com.eldavik.im.core.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Process;

import com.eldavik.im.function.startup.SplashActivity;
import com.eldavik.im.function.startup.UserGuideActivity;
import com.eldavik.im.testing.AppScreens;
import com.eldavik.im.testing.Backend;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

/**
 * Job 6, the crash handler the app installs at start: an exception nobody catches closes the open
 * screens, leaves a crash report with the device details and the stack trace in the app's files,
 * and ends the process.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @Rule
    public final Backend backend = new Backend();

    @Test
    public void anUncaughtExceptionLeavesACrashReportAndEndsTheProcess() throws Exception {
        AppScreens.launch(SplashActivity.class);
        UserGuideActivity guide = (UserGuideActivity) AppScreens.launch(
                AppScreens.awaitStarted(UserGuideActivity.class, 8000)).get();

        // A separate thread sends the exception to the default uncaught handler instead of failing
        // the test; join waits up to five seconds for the handler to finish on that thread.
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("something broke in the background");
        }, "worker");
        worker.start();
        worker.join(5000);

        assertTrue("the open screens close", guide.isFinishing());
        assertTrue("the process ends", ShadowProcess.wasKilled(Process.myPid()));
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir("crash");
        // Only names of the form crash-*.txt count, so other files in the folder do not change the
        // count.
        File[] reports = dir.listFiles((d, name) -> name.startsWith("crash-") && name.endsWith(".txt"));
        assertNotNull(reports);
        assertEquals(1, reports.length);
        String report = new String(Files.readAllBytes(reports[0].toPath()), StandardCharsets.UTF_8);
        // The report must hold the crash header and the exception's class and message, which come
        // from the written stack trace.
        assertTrue(report.contains("=====\tCrash\t====="));
        assertTrue(report.contains("IllegalStateException: something broke in the background"));
    }
}
