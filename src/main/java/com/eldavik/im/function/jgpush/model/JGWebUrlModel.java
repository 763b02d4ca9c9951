/*
 * Holds three public page link strings, h5, app and web, as a plain data object marked
 * NoProguardObject.
 */
package com.eldavik.im.function.jgpush.model;

import com.eldavik.im.core.network.common.NoProguardObject;

public class JGWebUrlModel implements NoProguardObject {
    public String h5_page_url;
    public String app_page_url;
    public String web_page_url;
}
