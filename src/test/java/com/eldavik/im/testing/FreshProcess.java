package com.eldavik.im.testing;

import java.lang.reflect.Field;
import java.util.Map;

import io.realm.Realm;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * On a device the Application is created once per process; Robolectric creates it again for each
 * test in the same class loader, and gives each test new app data (preferences, files). Before each
 * creation this drops the process-wide EventBus, so the app's start-up registers its subscribers on
 * a new bus as in a new process, and the Realm stand-in's databases, which stand for files in the
 * app's data, go with the rest of that data.
 */
public class FreshProcess implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        try {
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            Field stores = Class.forName("io.realm.RealmStore").getDeclaredField("STORES");
            stores.setAccessible(true);
            ((Map<?, ?>) stores.get(null)).clear();
            Field instances = Realm.class.getDeclaredField("INSTANCES");
            instances.setAccessible(true);
            ((ThreadLocal<?>) instances.get(null)).remove();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
