/*
 * One user image: a numeric id, a URL and a description.
 */
package com.eldavik.im.core.api.model;

import com.eldavik.im.core.network.common.NoProguardObject;

public class UserImageResponseModel implements NoProguardObject {

    public long id;
    public String url;
    public String description;
}
