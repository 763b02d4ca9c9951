/*
 * The count sits one level down and is read as afterworks.new_publish_count; afterworks is null
 * until it is set.
 */
package com.eldavik.im.core.api.model;

import com.eldavik.im.core.network.common.NoProguardObject;

/**
 * 获取最新活动发布数的响应
 */
public class DiscoverNewAfterWorkResponse extends ApiResponse {
    public Content afterworks;

    public static class Content implements NoProguardObject {
        public int new_publish_count;
    }
}
