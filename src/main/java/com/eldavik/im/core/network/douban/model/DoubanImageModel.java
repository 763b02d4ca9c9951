/*
 * Holds three size variants of one Douban image as separate strings.
 */
package com.eldavik.im.core.network.douban.model;

import com.eldavik.im.core.network.common.NoProguardObject;

public class DoubanImageModel implements NoProguardObject {
    public String small;
    public String medium;
    public String large;
}
