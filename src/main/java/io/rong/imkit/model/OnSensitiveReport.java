/*
 * Callbacks that receive content text: one returns an int type, two return nothing.
 */
package io.rong.imkit.model;

public interface OnSensitiveReport {
    int getMessageType(String content);

    void onReport(String content);

    void onNothing(String content);
}
