package com.eldavik.im.core.util;

import org.greenrobot.eventbus.c;

/**
 * Wraps the default event bus and swallows every exception, so a failed register, unregister or
 * post is only logged to stderr.
 */
public final class EventBusUtils {

    public static void register(Object target) {
        try {
            c.a().a(target);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void unregister(Object target) {
        try {
            c.a().b(target);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void post(Object event) {
        try {
            c.a().c(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
