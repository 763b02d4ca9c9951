package com.eldavik.im.core.manager;

/**
 * 各个Manager的基类
 */
public class BaseManager {
}
