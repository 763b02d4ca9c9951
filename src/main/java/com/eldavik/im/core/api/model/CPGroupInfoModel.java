package com.eldavik.im.core.api.model;

/**
 * CP群信息
 */
public class CPGroupInfoModel extends GroupInfoModel {

    /**
     * Holds the CP-specific fields, extending the shared group info.
     */
    public int cp_activity_id;
    /**
     * 是否有未读的 cp 恋爱报告
     */
    public boolean un_read_notice;

    /**
     * 恋爱报告
     */
    public String group_banner_msg;

    public boolean has_memory;
    public String group_status; // normal, dismissal, not_exist
}
