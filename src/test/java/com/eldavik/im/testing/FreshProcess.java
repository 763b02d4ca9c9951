/*
 * A Robolectric sandbox manager whose getAndroidSandbox never reuses a sandbox: every call builds
 * a new one through the injected SandboxBuilder. Robolectric supplies the builder and the SDK
 * collection through the @Inject constructor, and this class keeps its own references to both for
 * that call. Nothing is cached, so a test's statics and leftover threads live in a class loader
 * that no later test sees. The cost is a full sandbox build per call.
 */
package com.eldavik.im.testing;

import javax.inject.Inject;

import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.ResourcesMode;
import org.robolectric.annotation.SQLiteMode;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.SandboxManager;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.pluginapi.Sdk;
import org.robolectric.plugins.SdkCollection;

/**
 * On a device each start of the app is a new process: its statics (the app's singletons with their
 * token and interceptors, the EventBus, the Realm stand-in's databases, the chat stand-in's state)
 * begin empty. Robolectric runs the tests of a class that share a configuration in one sandbox, one
 * class loader, so what a test leaves in statics, and the work its threads still do, would reach the
 * next test. This sandbox manager (Robolectric's plug-in, registered in META-INF/services) builds a new
 * sandbox for each test, so each test's app starts as in a new process.
 */
public class FreshProcess extends SandboxManager {
    private final SandboxBuilder sandboxBuilder;
    private final SdkCollection sdkCollection;

    @Inject
    public FreshProcess(SandboxBuilder sandboxBuilder, SdkCollection sdkCollection) {
        super(sandboxBuilder, sdkCollection);
        this.sandboxBuilder = sandboxBuilder;
        this.sdkCollection = sdkCollection;
    }

    @Override
    public synchronized AndroidSandbox getAndroidSandbox(InstrumentationConfiguration instrumentationConfig,
            Sdk sdk, ResourcesMode.Mode resourcesMode, LooperMode.Mode looperMode,
            SQLiteMode.Mode sqliteMode, GraphicsMode.Mode graphicsMode) {
        // The SDK collection's highest supported SDK goes in as the third argument; only the
        // resources and SQLite modes are passed on to the builder.
        return sandboxBuilder.build(instrumentationConfig, sdk, sdkCollection.getMaxSupportedSdk(),
                resourcesMode, sqliteMode);
    }
}
