/*
 * Extends the shared user-info model with a match rate string, online hours as a float and a list
 * of event tags for one search result.
 */
package com.eldavik.im.core.api.model;

import com.eldavik.im.core.component.security.user.model.UserInfoBaseResponseModel;
import com.eldavik.im.core.network.common.NoProguardObject;

import java.util.List;

public class DatingActivitySearchUserInfoModel extends UserInfoBaseResponseModel implements NoProguardObject {

    /**
     * Fixed so that instances serialized earlier still deserialize after the class changes.
     */
    private static final long serialVersionUID = -4731512292749400645L;

    public String preference_match_rate;
    public float online_hour;
    public List<String> dating_event_tags;
}
