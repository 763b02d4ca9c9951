/*
 * Response model for a list of emoticon packages: a total count plus each package's id, name and
 * cover url, on top of the common response fields.
 */
package com.eldavik.im.function.face;

import com.eldavik.im.core.network.common.CommonResponseModel;
import com.eldavik.im.core.network.common.NoProguardObject;

import java.util.List;

public class EmoticonPackageModel extends CommonResponseModel {
	public int total_count;
	public List<EmoticonPackage> types;

	public static class EmoticonPackage implements NoProguardObject {
		public String id;
		public String name;
		public String cover_url;
	}
}
