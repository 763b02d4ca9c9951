/*
 * Stand-in for the Weibo SDK's utilities (com.sina.weibo.sdk.utils).
 */
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public class Utility {

    /** A new unique id for a shared object. */
    public static String generateGUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
