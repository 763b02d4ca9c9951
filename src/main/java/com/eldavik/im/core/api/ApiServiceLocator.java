/*
 * Fetches the registered ApiService from ComponentRegistry and casts the result.
 */
package com.eldavik.im.core.api;

import com.eldavik.im.lifecycle.ComponentRegistry;

public class ApiServiceLocator {

    public static ApiService getService() {
        return (ApiService) ComponentRegistry.create(ApiService.class);
    }

}
