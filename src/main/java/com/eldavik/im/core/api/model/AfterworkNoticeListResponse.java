/*
 * List of afterwork bulletins. Each Notice is Serializable, so it can be passed along as a single
 * object.
 */
package com.eldavik.im.core.api.model;

import com.eldavik.im.core.network.common.NoProguardObject;

import java.io.Serializable;
import java.util.List;

/**
 * 约饭系统公告
 */
public class AfterworkNoticeListResponse extends ApiResponse {

    public static class Notice implements NoProguardObject, Serializable{
        public int id;
        public String title;
        public String content;
        public int created_at;
        public String url;
    }


    public List<Notice> bulletins;
}
