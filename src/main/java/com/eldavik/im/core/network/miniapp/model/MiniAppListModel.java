/*
 * Response listing mini apps; each entry carries name, description, timestamps, effective window
 * and the package to fetch, with its version, URL, signature, size and engine API.
 */
package com.eldavik.im.core.network.miniapp.model;

import com.eldavik.im.core.network.common.CommonResponseModel;
import com.eldavik.im.core.network.common.NoProguardObject;

import java.util.List;

public class MiniAppListModel extends CommonResponseModel {
    public List<MiniAppInfoModel> items;

    public static class MiniAppInfoModel implements NoProguardObject {
        public int id;
        public String name;
        public String description;
        public long created_at;
        public long updated_at;
        public long begin_effective_at;
        public long end_effective_at;
        public MiniAppPackageModel miniapp_package;
    }

    /**
     * Package record nested in each app entry: where to fetch it, its size, its signature and the
     * engine API string it declares.
     */
    public static class MiniAppPackageModel implements NoProguardObject {
        public String version;
        public String package_url;
        public String signature;
        public long package_size;
        public long created_at;
        public int id;
        public String engine_api;
    }
}
