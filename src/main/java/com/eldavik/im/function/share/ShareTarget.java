/*
 * Destinations a share can go to, where getValue() gives the string key that identifies each
 * destination.
 */
package com.eldavik.im.function.share;

public enum ShareTarget {
    Roogoo("rugu"),
    Wechat("weChat"),
    Moment("weChatMoments"),
    Weibo("weibo");

    final String value;

    ShareTarget(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
