package com.eldavik.im.core;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;

import com.eldavik.im.base.log.Logger;
import com.eldavik.im.lifecycle.ComponentFactory;
import com.eldavik.im.lifecycle.ComponentRegistry;
import com.eldavik.im.lifecycle.ServiceHost;

/**
 * 全局 ServiceContext
 */
public class ApplicationServiceContext implements ServiceHost {

    private final Application application;

    /**
     * Holds the Application, so the context returned outlives any activity.
     */
    public ApplicationServiceContext(@NonNull final Application application) {
        this.application = application;
    }

    /**
     * Registration goes straight to the process-wide ComponentRegistry; a later register for the
     * same class is handled by that registry.
     */
    @Override
    public void register(Class<?> service, ComponentFactory provider) {
        Logger.info("ApplicationServiceContext", "registerServiceProvider : " + service);
        ComponentRegistry.register(service, provider);
    }

    @Override
    public final Context getContext() {
        return application;
    }


}
