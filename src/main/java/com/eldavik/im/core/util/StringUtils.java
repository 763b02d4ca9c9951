/*
 * Null-tolerant checks for empty and blank character sequences.
 */
package com.eldavik.im.core.util;

public class StringUtils {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /**
     * True for null, empty, or whitespace only.
     */
    public static boolean isBlank(CharSequence text) {
        // trim strips every character up to and including the space, so "\t\n " counts as blank.
        return text == null || text.toString().trim().length() == 0;
    }
}
