/*
 * Holds one page of customized recommendations from the server: the items, the page count, quota
 * and filter-change flags, and two cooldown lengths in seconds, with fields named as in the
 * payload.
 */
package com.eldavik.im.function.recommend;

import com.eldavik.im.core.network.common.CommonResponseModel;

import java.util.List;

/**
 * 推荐列表返回实体
 */
public class CustomizedRecommendationsResponse extends CommonResponseModel {

    /** 推荐列表 */
    public List<RecommendItemData> customized_recommendations;
    /** 总页数 */
    public int page_count;
    /** 免费名额是否已用完 */
    public boolean quota_used_up;
    /** 筛选条件是否有更改 */
    public boolean change_filter;
    /** 冷却时长 */
    public double total_count_down_seconds;
    /** 剩余倒计时秒数 */
    public double second_to_count_down;


    @Override
    public String toString() {
        return "CustomizedRecommendationsResponse:page_count=" + page_count + "status" + status;
    }

}
