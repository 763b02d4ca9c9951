/*
 * Callback with a single no-argument method that signals a report has finished.
 */
package io.rong.imkit.model;

public interface ReportCallback {
    public void ReportFinished();
}
