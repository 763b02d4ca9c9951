/*
 * Response that adds a single last_visited_at value, stored as a long.
 */
package com.eldavik.im.core.component.security.user.model;

import com.eldavik.im.core.network.common.CommonResponseModel;

public class UserActiveModel  extends CommonResponseModel {
	/** user 第一次请求登陆请求时候最后一次访问时间 */
	public long last_visited_at;
}
