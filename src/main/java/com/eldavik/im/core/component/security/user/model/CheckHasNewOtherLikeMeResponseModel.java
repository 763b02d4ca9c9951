package com.eldavik.im.core.component.security.user.model;

import com.eldavik.im.core.network.common.CommonResponseModel;

/**
 * The flag says whether new likes exist; append_count carries the count alongside.
 */
public class CheckHasNewOtherLikeMeResponseModel extends CommonResponseModel {
    public boolean has_other_like_me;
    public int append_count;
}
