/*
 * Result of creating a custom dating event: its numeric id and event type string.
 */
package com.eldavik.im.core.api.model;

public class CustomizeDatingEventResponse extends ApiResponse {
    public String event_type;
    public int id;
}
