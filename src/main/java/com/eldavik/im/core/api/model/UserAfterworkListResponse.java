/*
 * Response listing after-work activities, each given by an id, a name and an icon URL, all stored
 * as strings.
 */
package com.eldavik.im.core.api.model;

import com.eldavik.im.core.network.common.NoProguardObject;

import java.util.List;

public class UserAfterworkListResponse extends ApiResponse {

	public List<AfterworkInfo> activities;

	public static class AfterworkInfo implements NoProguardObject {

		public String id;
		public String name;
		public String icon_url;

	}

}
