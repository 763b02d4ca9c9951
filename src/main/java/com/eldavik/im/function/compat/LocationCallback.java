package com.eldavik.im.function.compat;

/**
 * 获取定位的回调
 */
public interface LocationCallback {

    /**
     * 定位回调
     *
     * @param location 地理位置对象
     */
    void onLocationReceived(GeoLocation location);
}
