/*
 * Lists a user's after-work activities, each with an id, a name, a cover URL and start and end
 * times as longs.
 */
package com.eldavik.im.core.api.model;

import com.eldavik.im.core.network.common.NoProguardObject;

import java.util.List;

public class GetUserAfterWorkListResponse extends ApiResponse {
    public List<GetUserAfterWorkSingleModel> afterworks;

    public class GetUserAfterWorkSingleModel implements NoProguardObject {
        public int id;
        public String name;
        public String cover_url;
        public long start_time;
        public long end_time;
    }
}
