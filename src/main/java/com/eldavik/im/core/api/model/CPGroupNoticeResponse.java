/*
 * CP group reminder messages, with a flag for unread notices and a total count.
 */
package com.eldavik.im.core.api.model;

import com.eldavik.im.core.network.common.NoProguardObject;

import java.util.List;

/**
 * CP群课程提醒消息列表
 */
public class CPGroupNoticeResponse extends ApiResponse {

    public static class CPGroupNotice implements NoProguardObject{
        public int id;
        /**
         * cp_group_id is package-private, so only code in this package reads it directly.
         */
        int cp_group_id;
        public String message;
    }

    public boolean has_unread_notice;
    public List<CPGroupNotice> notice_list;
    public int total_count;
}
