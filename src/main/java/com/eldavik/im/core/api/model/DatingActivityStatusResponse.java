/*
 * Two boolean flags, has_event and need_test, both false on a new instance.
 */
package com.eldavik.im.core.api.model;

public class DatingActivityStatusResponse extends ApiResponse {
    public boolean has_event;
    public boolean need_test;
}
