/*
 * Stand-in for the Weibo SDK's message (com.sina.weibo.sdk.api): the content to share.
 */
package com.sina.weibo.sdk.api;

public class WeiboMessage {
    public BaseMediaObject mediaObject;
}
