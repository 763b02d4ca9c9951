/*
 * Response carrying object and habitation counts, each paired with a URL.
 */
package com.eldavik.im.core.api.model;

public class AvatarMigrateInfoResponse extends ApiResponse {
    public int object_count;

    public String object_url;

    public int habitation_count;

    public String habitation_url;
}
