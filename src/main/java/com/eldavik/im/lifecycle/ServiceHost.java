/*
 * Lets a host register component factories by class and provide a Context.
 */
package com.eldavik.im.lifecycle;

import android.content.Context;

public interface ServiceHost {
    void register(Class<?> clazz, ComponentFactory factory);

    Context getContext();
}
