/*
 * Tag entry holding an id and a cn_name, used by both the composite and the operate tag responses.
 */
package com.eldavik.im.core.api.model;

import com.eldavik.im.core.network.common.NoProguardObject;

/**
 * 约饭标签
 * 约饭类型标签和约饭运营标签的公共model
 */
public class CommonAfterWorkTag implements NoProguardObject {

    public int id;
    public String cn_name;
}
