/*
 * Adds a download address to the base response, with getUpdateUrl making sure that address carries
 * a scheme before callers use it.
 */
package com.eldavik.im.core.network.config;

import com.eldavik.im.core.network.common.CommonResponseModel;

public class CheckUpdateResponseModel extends CommonResponseModel {

    public boolean updatable;
    public String app_version;
    public String update_url;

    public String getUpdateUrl() {
        if (update_url != null && !update_url.contains("://")) {
            return "http://" + update_url;
        }
        return update_url;
    }
}
