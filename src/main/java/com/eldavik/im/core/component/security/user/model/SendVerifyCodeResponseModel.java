/*
 * Adds only the register_code string to CommonResponseModel's fields.
 */
package com.eldavik.im.core.component.security.user.model;

import com.eldavik.im.core.network.common.CommonResponseModel;

/**
 * 服务器对请求验证码请求的返回
 */
public class SendVerifyCodeResponseModel extends CommonResponseModel {
    public String register_code;
}
