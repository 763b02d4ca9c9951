/*
 * Holds the report type and description, the other user's nickname, gender and avatar, and a
 * completion flag.
 */
package com.eldavik.im.core.api.model;

import com.eldavik.im.core.network.common.NoProguardObject;

/**
 * 返回心动测试结果以及对方的基础信息.
 */
public class LoveReportResponse extends ApiResponse {

    public LoveReportDetail report;

    public String target_user_nick_name;

    public int target_user_gender;

    public String target_user_avatar;

    /**
     * A boxed Boolean, so it can also be null; unboxing a null throws.
     */
    public Boolean have_complete_love_test;

    public static class LoveReportDetail implements NoProguardObject {

        public String type;

        public String description;
    }
}
