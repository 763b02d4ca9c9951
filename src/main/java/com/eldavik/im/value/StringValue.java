/*
 * Immutable wrapper around one String, set at construction.
 */
package com.eldavik.im.value;

public final  class StringValue {
    private final String text;

    public StringValue(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
