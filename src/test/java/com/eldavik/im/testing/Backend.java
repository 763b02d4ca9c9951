package com.eldavik.im.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.eldavik.im.core.network.HostManager;
import com.eldavik.im.core.network.HostType;

import backend.BackendServer;
import backend.Store;

import java.io.IOException;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;

/**
 * JUnit rule for Robolectric tests: starts the backend stand-in (stubs/backend) for the test and
 * points every HostType of the app at it through HostManager; stops it afterwards.
 *
 * <pre>
 *   &#64;Rule public final Backend backend = new Backend();
 *   ...
 *   Backend.runUntil("signed in", () -&gt; UserManager.getInstance().isLoggedIn2(), 5000);
 * </pre>
 */
public final class Backend extends ExternalResource {
    private BackendServer server;

    @Override
    protected void before() throws IOException {
        server = BackendServer.start();
        pointAppAt(server.url());
    }

    @Override
    protected void after() {
        server.stop();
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
     * before the first request.
     */
    public static void pointAppAt(String url) {
        for (HostType type : HostType.values()) {
            HostManager.getInstance().setHostList(type, Collections.singletonList(url));
        }
    }

    /**
     * Lets the main looper run (its clock moving with real time) until the condition holds;
     * replies arrive on OkHttp's threads and their callbacks are posted to the main looper.
     */
    public static void runUntil(String what, BooleanSupplier condition, long timeoutMillis) {
        long deadline = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out after " + timeoutMillis + " ms waiting for " + what);
            }
            step();
        }
    }

    /** Lets the main looper run for about the given time. */
    public static void runFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            step();
        }
    }

    private static void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new AssertionError(e);
        }
    }
}
