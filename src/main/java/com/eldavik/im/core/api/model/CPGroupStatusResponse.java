/*
 * Status of a CP group: its id, name and icon, a status and type string, a banner message, two
 * flags and its activity id.
 */
package com.eldavik.im.core.api.model;

/**
 * CP群课程提醒消息
 */
public class CPGroupStatusResponse extends ApiResponse {

    public String id;
    public String name;
    public String icon;
    public String group_status; // normal, dismissal
    public String gp_type;

    /**
     * 恋爱报告
     */
    public String group_banner_msg;
    /**
     * 是否完成CP颜值测试
     */
    public boolean has_memory;
    /**
     * 是否有未读的 cp 恋爱报告
     */
    public boolean un_read_notice;

    public int cp_activity_id;
}
