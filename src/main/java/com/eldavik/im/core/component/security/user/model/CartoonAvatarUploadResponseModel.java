/*
 * Common response adding only a public int id, zero until set.
 */
package com.eldavik.im.core.component.security.user.model;

import com.eldavik.im.core.network.common.CommonResponseModel;

public class CartoonAvatarUploadResponseModel extends CommonResponseModel {
    public int id;
}
