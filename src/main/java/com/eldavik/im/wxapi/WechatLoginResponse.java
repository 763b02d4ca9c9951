/*
 * WechatHelper reads phone_binded to choose the next screen and keeps wechat_user for
 * getWechatUser.
 */
package com.eldavik.im.wxapi;

import com.eldavik.im.core.network.common.CommonResponseModel;

/**
 * Reply to a WeChat sign-in: the WeChat profile, and whether the account already has a phone
 * (then it is signed in).
 */
public class WechatLoginResponse extends CommonResponseModel {
    public boolean phone_binded;
    public WechatUser wechat_user;
}
