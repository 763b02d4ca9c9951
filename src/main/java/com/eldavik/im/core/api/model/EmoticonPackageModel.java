/*
 * Lists emoticon packages, each with an id, a name and a cover image URL, plus the total count.
 * Unlike most models here it extends CommonResponseModel rather than ApiResponse.
 */
package com.eldavik.im.core.api.model;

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
