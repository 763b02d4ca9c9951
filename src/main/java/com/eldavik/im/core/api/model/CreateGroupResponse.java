/*
 * Response returning the rongyun_group_id of the created group.
 */
package com.eldavik.im.core.api.model;

public class CreateGroupResponse extends ApiResponse {
    public String rongyun_group_id;
}
