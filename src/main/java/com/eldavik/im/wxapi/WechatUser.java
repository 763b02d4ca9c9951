/*
 * Plain profile holder; isMale and isFemale compare sex with 1 and 2, so any other value, such as
 * 0, makes both false.
 */
package com.eldavik.im.wxapi;

import com.eldavik.im.core.network.common.NoProguardObject;

/**
 * The WeChat profile of a user signing in with WeChat; sex is 1 for male and 2 for female.
 */
public class WechatUser implements NoProguardObject {
    public String nickname;
    public int sex;
    public String headimgurl;

    public boolean isMale() {
        return sex == 1;
    }

    public boolean isFemale() {
        return sex == 2;
    }
}
