/*
 * One page of viewpoints for a daily content item. Besides the paging counters it carries a
 * separate my_point_id string next to the items.
 */
package com.eldavik.im.core.network.today.model;

import com.eldavik.im.core.network.common.CommonResponseModel;

import java.util.List;

public class DailyContentViewPointListModel extends CommonResponseModel {

    public int page;
    public int page_size;
    public int total_count;
    public int total_pages;
    public String my_point_id;
    public List<DailyContentViewPointDetailModel> items;
}
