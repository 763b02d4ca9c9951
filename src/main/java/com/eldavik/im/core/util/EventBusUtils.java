/*
 * Wraps register, unregister and post on the default EventBus instance, printing and swallowing
 * any exception instead of propagating it, so callers never see failures such as a duplicate
 * registration.
 */
package com.eldavik.im.core.util;

import org.greenrobot.eventbus.EventBus;

public final class EventBusUtils {

    public static void register(Object target) {
        try {
            EventBus.getDefault().register(target);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void unregister(Object target) {
        try {
            EventBus.getDefault().unregister(target);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void post(Object event) {
        try {
            EventBus.getDefault().post(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
