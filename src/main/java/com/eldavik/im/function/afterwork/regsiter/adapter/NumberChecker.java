/*
 * Judges whether text counts as a non-zero number, trying an integer parse, then a float parse,
 * then an emptiness check.
 */
package com.eldavik.im.function.afterwork.regsiter.adapter;

import android.text.TextUtils;

/**
 * 写一段数字校验
 */

public class NumberChecker {
    public boolean isNonZeroNumber(String input) {
        try {
            return Integer.parseInt(input) != 0;
        } catch (NumberFormatException ignored) {
        }
        // Only reached when the integer parse failed, so "0.0" ends here and returns true.
        try {
            //noinspection ResultOfMethodCallIgnored
            Float.parseFloat(input);
            return true;
        } catch (NumberFormatException ignored) {

        }
        if (TextUtils.isEmpty(input)) {
            return false;
        }
        return true;
    }
}
