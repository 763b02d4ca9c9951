/*
 * Response model that adds only an id string to the common response fields.
 */
package com.eldavik.im.function.square.model;

import com.eldavik.im.core.network.common.CommonResponseModel;

public class CommentResponseModel extends CommonResponseModel{

    public String id;
}
