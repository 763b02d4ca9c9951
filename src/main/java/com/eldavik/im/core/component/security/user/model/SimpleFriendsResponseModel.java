/*
 * Minimal friend record holding the id and nick name as strings.
 */
package com.eldavik.im.core.component.security.user.model;

import com.eldavik.im.core.network.common.CommonResponseModel;

public class SimpleFriendsResponseModel extends CommonResponseModel {
    public String id;
	public String nick_name;
}
