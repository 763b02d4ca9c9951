/*
 * Starts a fresh BackendServer before each test and records it in a static, so the static helpers
 * can reach it without the rule instance. It then points the app's hosts and the JVM's HTTP proxy
 * at the server's URL; after() stops the server and clears the static. The helpers drive the
 * paused main looper in steps of 10 ms of looper time plus 10 ms of real sleep, so callbacks
 * posted from OkHttp threads run while a condition is polled. registerDevice reads current, so it
 * works only between before() and after().
 */
package com.eldavik.im.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.eldavik.im.core.component.security.SecurityManager;
import com.eldavik.im.core.network.HostManager;
import com.eldavik.im.core.network.HostType;
import com.eldavik.im.core.network.common.ResultCallback;

import backend.BackendServer;
import backend.Store;

import java.io.IOException;
import java.net.URI;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.junit.rules.ExternalResource;

/**
 * JUnit rule for Robolectric tests: starts the backend stand-in (stubs/backend) for the test and
 * points every HostType of the app at it through HostManager; stops it afterwards.
 *
 * <pre>
 *   &#64;Rule public final Backend backend = new Backend();
 *   ...
 *   Backend.runUntil("signed in", () -&gt; UserManager.getInstance().isLoggedIn(), 5000);
 * </pre>
 */
public final class Backend extends ExternalResource {
    /** The server of the running test. */
    private static BackendServer current;
    /**
     * The same object as current, kept per rule instance for the accessors below.
     */
    private BackendServer server;

    @Override
    protected void before() throws IOException {
        server = BackendServer.start();
        // Set before pointAppAt so registerDevice finds this server's store; after() sets it back
        // to null, so registerDevice called outside a test throws a NullPointerException.
        current = server;
        pointAppAt(server.url());
    }

    @Override
    protected void after() {
        server.stop();
        current = null;
    }

    public BackendServer server() {
        return server;
    }

    /** The server's state: users, sessions, the SMS codes it "sent", reports ... */
    public Store store() {
        return server.store();
    }

    public String url() {
        return server.url();
    }

    /**
     * Points every host type of the app at the given address (one-element lists: HostManager
     * shares one rotation index between the types). Call it after the Application was created and
     * before the first request. The hosts the code names itself (the emoticon images' http://
     * hosts) reach the same server through the JVM's HTTP proxy setting, which OkHttp and the
     * image loader follow; loopback addresses stay direct (the JVM's default non-proxy hosts).
     */
    public static void pointAppAt(String url) {
        for (HostType type : HostType.values()) {
            HostManager.getInstance().setHostList(type, Collections.singletonList(url));
        }
        URI server = URI.create(url);
        // These proxy properties are global to the JVM and after() leaves them set; the next
        // test's before() overwrites them with its own server's host and port.
        System.setProperty("http.proxyHost", server.getHost());
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    /**
     * Registers the device as the start screen does (SecurityManager.verifyDevice) and waits until
     * the app holds a token of this test's server.
     */
    public static void registerDevice() {
        SecurityManager.getInstance().verifyDevice();
        // A token issued by another server has no session in this store, so the condition stays
        // false until the app holds this server's token or 10 s pass.
        runUntil("a device token of this server", () ->
                current.store().session(SecurityManager.getInstance().getToken()) != null, 10000);
    }

    /**
     * Sends a request through the app's code and lets the main looper run until its callback
     * answers; returns the reply of onSuccess (which may be a refusal: check isSuccess()), fails
     * the test on onFailure.
     */
    public static <T> T await(String what, Consumer<ResultCallback<T>> request) {
        // Two slots, the reply and then the error, set by whichever callback fires; null means no
        // answer yet, which is what runUntil polls for.
        final AtomicReference<Object[]> result = new AtomicReference<>();
        request.accept(new ResultCallback<T>() {
            @Override
            public void onSuccess(T response) {
                result.set(new Object[]{response, null});
            }

            @Override
            public void onFailure(T response, Throwable throwable) {
                // A null throwable is replaced, so slot 1 is non-null on every failure; that is
                // how the check below tells a failure from a success.
                result.set(new Object[]{response, throwable == null ? new Throwable("failed") : throwable});
            }
        });
        runUntil(what, () -> result.get() != null, 10000);
        if (result.get()[1] != null) {
            throw new AssertionError(what + " failed", (Throwable) result.get()[1]);
        }
        @SuppressWarnings("unchecked")
        T reply = (T) result.get()[0];
        return reply;
    }

    /**
     * Lets the main looper run (its clock moving with real time) until the condition holds;
     * replies arrive on OkHttp's threads and their callbacks are posted to the main looper.
     */
    public static void runUntil(String what, BooleanSupplier condition, long timeoutMillis) {
        // Wall-clock time, not looper time. Each step takes at least 20 ms of real time, so a
        // 10000 ms timeout allows at most about 500 steps.
        long deadline = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            // The condition is tested first, so one that already holds returns at once without
            // stepping the looper.
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out after " + timeoutMillis + " ms waiting for " + what);
            }
            step();
        }
    }

    /** Lets the main looper run for about the given time. */
    public static void runFor(long millis) {
        // No condition is checked; with millis at zero or below the loop never runs.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            step();
        }
    }

    private static void step() {
        // Advances the main looper's clock by 10 ms, running the tasks that fall due. The sleep
        // then gives OkHttp's threads real time to post replies, so looper time roughly follows
        // real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            // Restores the interrupt flag before failing, so the runner still sees the
            // interruption.
            Thread.currentThread().interrupt();
            throw new AssertionError(e);
        }
    }
}
