package com.eldavik.im.lifecycle;

/**
 * The factory used to instance components.
 */
public interface ComponentFactory {
    /** 创建一个component */
    Component create();
}
