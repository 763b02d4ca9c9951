/*
 * Returns a group's icon, id, name and type along with its member list, each member a
 * GroupUserInfoModel with role and nickname helpers.
 */
package com.eldavik.im.core.api.model;

import com.eldavik.im.core.network.common.NoProguardObject;

import java.util.List;

public class GroupMemberListResponse extends ApiResponse {
    public ReponseContent group;

    public static class ReponseContent implements NoProguardObject {
        public String icon;
        public String id;
        public String name;
        public String gp_type;
        public List<GroupUserInfoModel> members;
    }
}
