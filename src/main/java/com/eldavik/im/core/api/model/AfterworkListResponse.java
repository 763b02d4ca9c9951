/*
 * Paged afterwork search results with a total count across pages.
 */
package com.eldavik.im.core.api.model;

import java.util.List;

/**
 * 约饭列表
 */
public class AfterworkListResponse extends ApiResponse {
    public List<AfterWorkSearchModel> afterwork_results;
    public int total_count;
}
