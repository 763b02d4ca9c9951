/*
 * Response to posting a comment, carrying only the id returned for the new comment.
 */
package com.eldavik.im.core.network.today.model;

import com.eldavik.im.core.network.common.CommonResponseModel;

public class DailyContentPostCommentResponseModel extends CommonResponseModel {
    public String id;
}
