/*
 * Response model with a single long signed_at field, marked Serializable.
 */
package com.eldavik.im.publics.model;

import com.eldavik.im.core.network.common.CommonResponseModel;

import java.io.Serializable;

public class UserInfoModel extends CommonResponseModel implements Serializable {

    public long signed_at;  //签到时间

}
