/*
 * Response body for a version check: a release note, an update URL and an int update_status, with
 * three constants named for the upgrade levels.
 */
package com.eldavik.im.core.component.security.model;

import com.eldavik.im.core.network.common.CommonResponseModel;

public class VersionCheckResponseModel extends CommonResponseModel {

    public static final int NO_UPGRADE = 0;
    public static final int UPGRADE_AVAILABLE = 1;
    public static final int FORCE_UPGRADE = 2;

    public String release_note;
    public String update_url;
    public int update_status;
}
