/*
 * Holds three fixed switches that ActivityBannerStrategy reads to decide which banners to insert;
 * the constructor takes the middle flag before the top one.
 */
package com.eldavik.im.function.datingactivitiy;

/**
 * banner标志
 */

public class BannerFlags {
    private final boolean showTop;
    private final boolean showMiddle;
    private final boolean showBottom;

    public BannerFlags(boolean showMiddle, boolean showTop, boolean showBottom) {
        this.showTop = showTop;
        this.showMiddle = showMiddle;
        this.showBottom = showBottom;
    }

    public boolean isShowTop() {
        return showTop;
    }

    public boolean isShowMiddle() {
        return showMiddle;
    }

    public boolean isShowBottom() {
        return showBottom;
    }
}
