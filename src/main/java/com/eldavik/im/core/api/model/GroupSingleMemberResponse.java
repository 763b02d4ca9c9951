/*
 * Wraps a single group member as a GroupUserInfoModel.
 */
package com.eldavik.im.core.api.model;

public class GroupSingleMemberResponse extends ApiResponse {
    public GroupUserInfoModel member;
}
