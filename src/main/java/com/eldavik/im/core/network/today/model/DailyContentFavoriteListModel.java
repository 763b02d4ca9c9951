/*
 * One page of favorited daily content, reusing the list item type from DailyContentListModel
 * alongside the usual paging counters.
 */
package com.eldavik.im.core.network.today.model;

import com.eldavik.im.core.network.common.CommonResponseModel;

import java.util.List;

public class DailyContentFavoriteListModel extends CommonResponseModel {

    public int page;
    public int page_size;
    public int total_count;
    public int total_pages;
    public List<DailyContentListModel.DailyContentModel> items;



}
