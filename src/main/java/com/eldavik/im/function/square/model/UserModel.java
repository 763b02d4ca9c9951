/*
 * User fields held as public strings, plus a banned flag.
 */
package com.eldavik.im.function.square.model;

import com.eldavik.im.core.network.common.NoProguardObject;

public class UserModel implements NoProguardObject {
    public String id;
    public String avatar_url;
    public String nick_name;
    public String gender;
    public String birthday;
    public String rongyun_id;
    public boolean banned_user_status;

    /**
     * Always appends "@!300", so a null avatar_url yields the string "null@!300".
     */
    public String getAvatar_url() {
        return avatar_url + "@!300";
    }
}
