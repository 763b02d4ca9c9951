/*
 * Maps names to ComponentFactory instances so that components can be created by name or by class.
 * The class forms use Class.getName(), so registering by class and creating by its name string
 * reach the same factory.
 */
package com.eldavik.im.lifecycle;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registry of {@link ComponentFactory} which can used to create component instance by name.
 */

public final class ComponentRegistry {
    /**
     * Concurrent map, so registration and lookup can happen on different threads; registering an
     * existing name replaces its factory.
     */
    private static final Map<String, ComponentFactory> providers = new ConcurrentHashMap<>();

    public static void register(String name, ComponentFactory factory) {
        providers.put(name, factory);
    }

    public static void register(Class<?> component, ComponentFactory factory) {
        register(component.getName(), factory);
    }

    public static Component create(String name) {
        ComponentFactory factory = providers.get(name);

        if (factory == null) {
            // An unknown name fails at once rather than returning null.
            throw new IllegalArgumentException("No provider registered with name : " + name);
        }

        return factory.create();
    }

    public static <T extends Component> T create(Class<?> component) {
        // The cast is unchecked, so a factory that returns a different Component type fails with
        // ClassCastException where the result is assigned.
        return (T) create(component.getName());
    }
}
