/*
 * The three outcomes WechatHelper posts once per authorization or binding attempt.
 */
package com.eldavik.im.wxapi;

/**
 * Posted on the event bus when a WeChat authorization ends.
 */
public enum WechatEvent {
    WX_AUTH_SUCCESS,
    WX_AUTH_CANCELED,
    WX_AUTH_FAILED
}
