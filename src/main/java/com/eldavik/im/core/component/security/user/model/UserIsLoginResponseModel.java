/*
 * Adds a single sign_in flag to CommonResponseModel's fields.
 */
package com.eldavik.im.core.component.security.user.model;

import com.eldavik.im.core.network.common.CommonResponseModel;

/**
 * 用户是否已经登录过
 */
public class UserIsLoginResponseModel extends CommonResponseModel {
	public boolean sign_in;
}
