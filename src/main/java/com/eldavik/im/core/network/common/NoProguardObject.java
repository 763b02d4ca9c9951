package com.eldavik.im.core.network.common;

/**
 * 这些对象用于网络交互，不参与混淆。
 */
public interface NoProguardObject {}
