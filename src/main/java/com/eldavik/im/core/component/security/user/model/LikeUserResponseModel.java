/*
 * Carries two flags, first_time_like_it and other_like_me, alongside CommonResponseModel's fields.
 */
package com.eldavik.im.core.component.security.user.model;

import com.eldavik.im.core.network.common.CommonResponseModel;

/**
 * 喜欢用户的response
 */
public class LikeUserResponseModel extends CommonResponseModel {
    public boolean first_time_like_it;
    public boolean other_like_me ;
}
