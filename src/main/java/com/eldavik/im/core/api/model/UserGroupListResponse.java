/*
 * Response listing a user's groups in brief form: id, name, icon, status and gp_type, all strings.
 */
package com.eldavik.im.core.api.model;

import com.eldavik.im.core.network.common.NoProguardObject;

import java.util.List;

public class UserGroupListResponse extends ApiResponse {

    public List<SimpleGroupInfo> groups;

    public static class SimpleGroupInfo implements NoProguardObject {

        public String id;
        public String name;
        public String icon;
        public String status;
        /**
         * Starts as "normal", so it keeps that value unless something overwrites it.
         */
        public String gp_type = "normal";

    }

}
