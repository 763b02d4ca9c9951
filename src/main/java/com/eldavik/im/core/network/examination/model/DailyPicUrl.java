package com.eldavik.im.core.network.examination.model;

import com.eldavik.im.core.network.common.NoProguardObject;

import java.io.Serializable;

/**
 * Serializable so it can be passed in a Bundle or Intent; the getters return the fields unchanged.
 */
public class DailyPicUrl implements NoProguardObject, Serializable {

    public String small_url;
    public String large_url;

    public String getSmall_url() {
        return small_url;
    }

    public String getLarge_url() {
        return large_url;
    }
}
