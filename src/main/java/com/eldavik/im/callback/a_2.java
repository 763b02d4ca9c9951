/*
 * Declares a class holding one private static string, assigned when the class loads.
 */
package com.eldavik.im.callback;

public class a_2 {
    private static String a;

    static {
        a = "PushLogSC2705";
    }
}
