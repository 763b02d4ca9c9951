/*
 * CP notification messages with ids and creation time strings, plus a total count.
 */
package com.eldavik.im.core.api.model;

import com.eldavik.im.core.network.common.NoProguardObject;

import java.util.List;

/**
 * CP小编的使用说明书
 */
public class CPNotificationResponseModel extends ApiResponse {

    public static class CPNotificationModel implements NoProguardObject {
        public int id;
        public String message;
        public String created_at;
    }

    public List<CPNotificationModel> notice_list;
    public int total_count ;
}
