/*
 * Plain group record: icon, id and gid, name, type string, member count and owner id.
 */
package com.eldavik.im.core.api.model;

import com.eldavik.im.core.network.common.NoProguardObject;

public class GroupInfoModel implements NoProguardObject {
    public String icon;
    public String id;
    public String gid;
    public String name;
    public String gp_type;
    public int members_count;
    public String owner_id;
}
