/*
 * Service context that, on start, registers an ApiServiceImpl bound to itself as the ApiService
 * component.
 */
package com.eldavik.im.core.api;

import com.eldavik.im.lifecycle.ServiceHost;
import com.eldavik.im.core.CompositeServiceContext;

public class ApiServiceProvider extends CompositeServiceContext {

    public ApiServiceProvider(ServiceHost host) {
        super(host);
    }

    @Override
    protected void onStart() {
        registerComponent(ApiService.class, new ApiServiceImpl(this));
    }
}
