/*
 * Serializable user model that adds a signed_at long to the common response fields.
 */
package com.eldavik.im.core.api.model;

import com.eldavik.im.core.network.common.CommonResponseModel;

import java.io.Serializable;

public class UserInfoModel extends CommonResponseModel implements Serializable{
	
	public long signed_at;
}
