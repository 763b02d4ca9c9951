/*
 * Response carrying a single URL from the small-avatar update.
 */
package com.eldavik.im.core.api.model;

public class SetSmallAvatarResponse extends ApiResponse{
    public String url;
}
