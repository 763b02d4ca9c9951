/*
 * Single category entry pairing a numeric id with a name.
 */
package com.eldavik.im.core.api.model;

import com.eldavik.im.core.network.common.NoProguardObject;

/**
 * 约饭分类
 */
public class AfterWorkCategory implements NoProguardObject {

    public int id;
    public String name;
}
