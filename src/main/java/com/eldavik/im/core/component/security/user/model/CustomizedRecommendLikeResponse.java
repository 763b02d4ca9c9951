/*
 * Response that adds one customized_like_each_other flag to CommonResponseModel's fields.
 */
package com.eldavik.im.core.component.security.user.model;

import com.eldavik.im.core.network.common.CommonResponseModel;

public class CustomizedRecommendLikeResponse extends CommonResponseModel {
    public boolean customized_like_each_other;
}
