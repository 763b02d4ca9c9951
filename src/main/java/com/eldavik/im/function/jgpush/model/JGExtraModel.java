package com.eldavik.im.function.jgpush.model;

import com.eldavik.im.core.network.common.NoProguardObject;

/**
 * 极光推送的pushjson extra model
 */
public class JGExtraModel implements NoProguardObject {

    /**
     * app_page_url : 跳转app内的页面
     * h5_page_url : 跳转h5页面
     */

    public String app_page_url;

    public String h5_page_url;

    public String web_page_url;

}
