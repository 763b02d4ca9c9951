/*
 * Stand-in for the Weibo SDK's shared content base (com.sina.weibo.sdk.api).
 */
package com.sina.weibo.sdk.api;

public abstract class BaseMediaObject {
    public String identify;
    public String actionUrl;
    public String title;
    public String description;
}
