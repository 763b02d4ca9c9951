/*
 * Carries a group notice: its content, creation time as a long, the posting user and a flag for
 * whether a notice exists.
 */
package com.eldavik.im.core.api.model;

import com.eldavik.im.core.network.common.NoProguardObject;

import java.io.Serializable;

public class GroupNoticeResponse extends ApiResponse implements Serializable {

    public String content;
    public long created_at;
    public SimpleUserModel user;
    public boolean bulletin_exist;

    /**
     * Serializable because the outer response, itself Serializable, holds it in the user field.
     */
    public static class SimpleUserModel implements NoProguardObject, Serializable {
         public String id;
         public String nick_name;
         public String avatar_url;
         public int gender;
         public String rongyun_id;
         public boolean banned_user_status;
    }
}
