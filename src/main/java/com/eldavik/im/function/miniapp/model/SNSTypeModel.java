/*
 * Plain data holder for four boolean flags, named to_rugu, to_wechat, to_wechat_timeline and
 * to_weibo. They are filled field by field after the no-argument constructor or all at once
 * through the four-argument one, and the class implements NoProguardObject.
 */
package com.eldavik.im.function.miniapp.model;

import com.eldavik.im.core.network.common.NoProguardObject;

public class SNSTypeModel implements NoProguardObject {
    public boolean to_rugu;
    public boolean to_wechat;
    public boolean to_wechat_timeline;
    public boolean to_weibo;

    public SNSTypeModel() {
    }

    public SNSTypeModel(boolean to_rugu, boolean to_wechat, boolean to_wechat_timeline, boolean to_weibo) {
        this.to_rugu = to_rugu;
        this.to_wechat = to_wechat;
        this.to_wechat_timeline = to_wechat_timeline;
        this.to_weibo = to_weibo;
    }
}
