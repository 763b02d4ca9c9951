/*
 * Wraps one GroupInfoModel and returns it as is from getGroup.
 */
package com.eldavik.im.core.api.model;

public class GroupInfoResponse extends ApiResponse {
    public GroupInfoModel group;

    public GroupInfoModel getGroup() {
        return group;
    }
}
