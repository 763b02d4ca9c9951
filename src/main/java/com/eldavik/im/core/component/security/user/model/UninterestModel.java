/*
 * Page of uninterested users, with the page number, the page count and the user entries.
 */
package com.eldavik.im.core.component.security.user.model;

import com.eldavik.im.core.network.common.CommonResponseModel;
import com.eldavik.im.core.network.common.NoProguardObject;

import java.util.List;

public class UninterestModel extends CommonResponseModel {
    public int page;
    public int page_count;
    public List<UserNotInterest> uninterested_users;

    /**
     * Slim user record holding the id, gender code, nick name, birthday, rongyun id and avatar as
     * delivered.
     */
    public static class UserNotInterest implements NoProguardObject{
        public String id;
        public int gender;
        public String nick_name;
        public String birthday;
        public String rongyun_id;
        public String avatar;
    }
}
