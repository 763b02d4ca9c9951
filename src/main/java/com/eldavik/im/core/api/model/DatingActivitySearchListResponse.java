/*
 * One page of dating-activity search results, with the page number and total counts of items and
 * pages.
 */
package com.eldavik.im.core.api.model;

import java.util.List;

public class DatingActivitySearchListResponse extends ApiResponse {
    public int total_count;
    public int total_pages;
    public int page;
    public List<DatingActivitySearchUserInfoModel> items;
}
