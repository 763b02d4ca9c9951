/*
 * Response to posting a viewpoint, carrying only the id returned for the new viewpoint.
 */
package com.eldavik.im.core.network.today.model;

import com.eldavik.im.core.network.common.CommonResponseModel;

public class DailyContentPostViewResponseModel extends CommonResponseModel{
    public String id;
}
