package com.eldavik.im.core;

import android.content.Context;
import android.support.annotation.NonNull;

import com.eldavik.im.lifecycle.BasePresenter;
import com.eldavik.im.lifecycle.Component;
import com.eldavik.im.lifecycle.ComponentFactory;
import com.eldavik.im.lifecycle.ServiceHost;
import com.eldavik.im.lifecycle.Lifecycle;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 通过接口封装来增加相应的 ServiceProvider 时可以继承此类。
 */
abstract public class CompositeServiceContext extends BasePresenter implements ServiceHost {

    private ServiceHost parent;
    /**
     * Remembers only what was registered through this context, so onStop can stop just these and
     * not everything in the parent.
     */
    private Map<Class<?>, ComponentFactory> services = new ConcurrentHashMap<Class<?>, ComponentFactory>();

    public CompositeServiceContext(@NonNull final ServiceHost parent) {
        this.parent = parent;
    }

    @Override
    public Context getContext() {
        return parent.getContext();
    }

    /**
     * Registers with the parent first, so the service is resolvable globally, then records it
     * locally for teardown.
     */
    @Override
    public void register(Class<?> service, ComponentFactory provider) {
        parent.register(service, provider);
        services.put(service, provider);
    }

    /**
     * 包含预先创建好的 ServiceComponent
     */
    protected void registerComponent(@NonNull Class<?> service, @NonNull Component wrapper) {
        // Registers before starting, so the component is already resolvable while start runs.
        register(service, new ComponentHolder(wrapper));
        if (wrapper instanceof Lifecycle) {
            ((Lifecycle) wrapper).start();
        }
    }

    @Override
    protected void onStop() {
        destroyAll();
    }


    /**
     * Calls create on each stored factory to get the instance to stop; for a ComponentHolder that
     * is the preregistered component itself.
     */
    private void destroyAll() {
        for (Map.Entry<Class<?>, ComponentFactory> entry : services.entrySet()) {
            final Component component = entry.getValue().create();
            if (component instanceof Lifecycle) {
                ((Lifecycle) component).stop();
            }
        }
    }

    protected final void startComponent(final ServiceHost component) {
        if (component instanceof Lifecycle) {
            ((Lifecycle) component).start();
        }
    }

    protected final void stopComponent(final ServiceHost component) {
        if (component instanceof Lifecycle) {
            ((Lifecycle) component).stop();
        }
    }

    /**
     * 仅把存在的当成服务
     */
    private static class ComponentHolder implements ComponentFactory {

        private final Component component;

        public ComponentHolder(@NonNull Component component) {
            this.component = component;
        }

        @NonNull
        @Override
        public Component create() {
            return component;
        }

    }
}
