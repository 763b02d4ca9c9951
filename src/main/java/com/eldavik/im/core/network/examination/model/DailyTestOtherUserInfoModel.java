package com.eldavik.im.core.network.examination.model;

import com.eldavik.im.core.network.common.CommonResponseModel;

/**
 * Counts and rate come straight from the response; nothing here recomputes common_rate.
 */
public class DailyTestOtherUserInfoModel extends CommonResponseModel {

    public int common_daily_tests_count;
    public int both_daily_tests_count;
    public int all_daily_tests_count;
    public float common_rate;
}
