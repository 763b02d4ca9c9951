/*
 * Result of a group search: the matching group's ids, icon, name, type and member count, plus its
 * owner's uuid, nickname and avatar.
 */
package com.eldavik.im.core.api.model;

import com.eldavik.im.core.network.common.NoProguardObject;

public class SearchGroupResponse extends ApiResponse {
    public static class SearchGroupOwner implements NoProguardObject {
        public String uuid;
        public String nick_name;
        public String avatar;
    }

    public static class SearchGroupInfo implements NoProguardObject {
        public String gid;
        public String icon;
        public String id;
        public String name;
        public String gp_type;
        public int members_count;
    }

    public SearchGroupInfo group;
    public SearchGroupOwner owner;
}
